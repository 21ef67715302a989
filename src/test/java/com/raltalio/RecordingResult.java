/*
 * Fields start as null and false, so a reply that never came reads as a null result, a null
 * errorCode and notImplemented false; error keeps the code and message but drops details.
 */
package com.raltalio;

import io.flutter.plugin.common.MethodChannel;

/** The engine's side of a method-call result in tests: keeps the reply for the caller. */
public final class RecordingResult implements MethodChannel.Result {
  public Object result;
  public String errorCode;
  public String errorMessage;
  public boolean notImplemented;

  @Override
  public void success(Object result) {
    this.result = result;
  }

  @Override
  public void error(String code, String message, Object details) {
    errorCode = code;
    errorMessage = message;
  }

  @Override
  public void notImplemented() {
    notImplemented = true;
  }
}
