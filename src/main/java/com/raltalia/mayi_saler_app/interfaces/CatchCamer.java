/*
 * Reports the result of a camera capture: a file path on success, or a message on failure.
 */
package com.raltalia.mayi_saler_app.interfaces;

public interface CatchCamer  {
  void success(String pathUrl);
  void failure(String message);
}
