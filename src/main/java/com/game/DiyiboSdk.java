/*
 * Empty public class with no members and no behavior.
 */
package com.game;

public class DiyiboSdk {

}
