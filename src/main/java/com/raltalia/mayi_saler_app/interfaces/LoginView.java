/*
 * View contract with two methods that show and hide a dialog.
 */
package com.raltalia.mayi_saler_app.interfaces;

public interface LoginView {
    void showDialog();
    void hidDialog();
}
