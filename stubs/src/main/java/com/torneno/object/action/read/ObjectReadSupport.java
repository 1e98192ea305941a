// Stand-in for the platform's contract of an object type that can be read.
package com.torneno.object.action.read;

import com.torneno.object.exceptions.AppianObjectActionException;

public interface ObjectReadSupport<T> {
  T read(String uuid) throws AppianObjectActionException;
}
