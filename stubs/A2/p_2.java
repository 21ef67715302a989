package A2;

import l3.q_2;

/** Stand-in for the Flutter engine's reply object: keeps the reply for the caller. */
public final class p_2 implements q_2 {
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
