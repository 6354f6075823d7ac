/*
 * Integer constants for deployment environments, numbered from 0 for none up to 5 for production.
 */
package org.garvario.rdp.core.enums;

public class RDEnvironment {
    public static final int None = 0;
    public static final int Development = 1;
    public static final int Test = 2;
    public static final int UAT = 3;
    public static final int PreProduction = 4;
    public static final int Production = 5;
}
