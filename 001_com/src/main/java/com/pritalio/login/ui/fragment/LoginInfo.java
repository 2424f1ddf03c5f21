package com.pritalio.login.ui.fragment;

public class LoginInfo {

  public String plateform;
  public String id;
  public String pw;

  public LoginInfo(String plateform, String id) {
    this.plateform = plateform;
    this.id = id;
    this.pw = null;
  }

  public LoginInfo(String plateform, String id, String pw) {
    this.plateform = plateform;
    this.id = id;
    this.pw = pw;
  }
}
