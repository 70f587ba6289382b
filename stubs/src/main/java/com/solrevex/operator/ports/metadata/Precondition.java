package com.solrevex.operator.ports.metadata;

/**
 * Stand-in of the host: what an input port expects; the studio shows it while a process is edited.
 */
public interface Precondition {}
