/*
 * Empty class with no members, so it declares nothing to use.
 */
package org.garvario.rdp.core;

public class RDEnumeration {
}
