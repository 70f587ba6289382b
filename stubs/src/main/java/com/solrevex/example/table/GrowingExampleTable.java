package com.solrevex.example.table;

/**
 * Stand-in of the host: an example table that rows and attributes can be added to.
 */
public class GrowingExampleTable extends ExampleTable {}
