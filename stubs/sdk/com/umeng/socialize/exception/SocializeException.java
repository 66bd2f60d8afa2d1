// Stand-in for the social sign-in SDK: error reported to auth listeners.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
