// Stand-in for the platform's contract that turns a design guidance dto into the object it checks.
package com.torneno.designguidance.evaluation;

import com.torneno.core.expr.portable.Value;

public interface DtoToJavaBeanConverter<T> {
  T getBeanFromDto(Value dto);
}
