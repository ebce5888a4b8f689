// Stands in for the Umeng share SDK's SocializeEntity: the shared item a share result refers to.
// The app only passes it along.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
