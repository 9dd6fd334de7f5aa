// Stand-in for the Facebook SDK's login result: the code uses only its type.
package com.facebook.login;

public class LoginResult {
}
