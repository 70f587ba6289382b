package com.solrevex.extension.professional;

/**
 * Stand-in of the host: the professional extension, named only for the jar verification.
 */
public class PluginInitProfessional {}
