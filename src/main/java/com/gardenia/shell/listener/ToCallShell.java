/*
 * Game events that ToCallShellListenerRegister can route to a listener.
 */
package com.gardenia.shell.listener;

public enum ToCallShell {
	CreateRole, UpgradeLvl
}
