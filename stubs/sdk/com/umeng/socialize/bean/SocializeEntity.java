// Stand-in for the social sign-in SDK: empty entity passed to client listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
