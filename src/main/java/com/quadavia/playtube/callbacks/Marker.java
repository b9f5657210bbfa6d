/*
 * Empty interface with no methods; implementing it only adds the type.
 */
package com.quadavia.playtube.callbacks;

public interface Marker {
}
