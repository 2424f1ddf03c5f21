/*
 * Carries the platform, id and password of a login to retry after Over1YearAlertFragment; the
 * two-argument constructor leaves pw null.
 */
package com.pritalio.login.ui.fragment;

public class LoginInfo {

  public String platform;
  public String id;
  public String pw;

  public LoginInfo(String platform, String id) {
    this.platform = platform;
    this.id = id;
    this.pw = null;
  }

  public LoginInfo(String platform, String id, String pw) {
    this.platform = platform;
    this.id = id;
    this.pw = pw;
  }
}
