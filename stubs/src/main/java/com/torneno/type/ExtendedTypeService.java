// Stand-in for the platform's extended type service.
package com.torneno.type;

public interface ExtendedTypeService extends ExtendedDataTypeProvider {
}
