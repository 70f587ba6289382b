package com.solrevex.connection.gui;

/**
 * Stand-in of the host: the default settings dialog of a connection type.
 */
public class DefaultConnectionGUIProvider {}
