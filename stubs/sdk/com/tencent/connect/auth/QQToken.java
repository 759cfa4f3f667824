// Stand-in for the QQ open SDK token: the app only hands it from Tencent to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}
