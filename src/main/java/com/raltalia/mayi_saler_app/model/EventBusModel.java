package com.raltalia.mayi_saler_app.model;

import java.io.Serializable;

/**
 * 该类主要用与EventBus通信
 */

public class EventBusModel implements Serializable{

}
