/*
 * Declares an empty final class with no members or behavior.
 */
package com.midero.uplus;

public final class Manifest {
}
