/*
 * Answers a string sent from the game with a string reply.
 */
package com.gardenia.shell.listener;

public interface IToCallListener {
	String toCall(String script);
}
