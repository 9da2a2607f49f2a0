/*
 * Unchecked exception carrying an HTTP status code and an error text. The text is not passed to
 * RuntimeException, so getMessage() returns null, and only toString shows both fields.
 */
package com.quamedex.bases.upgrade;

public class HttpException extends RuntimeException {

  private int code;
  private String errorMsg;

  public HttpException(int code, String errorMsg) {
    this.code = code;
    this.errorMsg = errorMsg;
  }

  public int getCode() {
    return code;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  @Override
  public String toString() {
    return "HttpException{" + "code=" + code + ", errorMsg='" + errorMsg + '\'' + '}';
  }
}
