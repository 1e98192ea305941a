// Stand-in for the platform's data type provider.
package com.torneno.type;

public interface ExtendedDataTypeProvider {
}
