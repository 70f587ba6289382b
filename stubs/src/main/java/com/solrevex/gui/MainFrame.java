package com.solrevex.gui;

/**
 * Stand-in of the host: the studio's main window, handed to the extensions' initGui.
 */
public class MainFrame {}
