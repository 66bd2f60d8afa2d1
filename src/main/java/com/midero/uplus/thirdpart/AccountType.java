/*
 * Integer codes for the kinds of account a user can sign in with.
 */
package com.midero.uplus.thirdpart;

public interface AccountType {
    int EMAIL = 0;
    int PHONE = 1;
    int QQ = 2;
    int SINA_WEIBO = 3;
    int YXT = 4;
    int XXT = 5;
}
