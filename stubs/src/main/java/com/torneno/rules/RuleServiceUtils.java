// Stand-in for the platform's rule helpers that read a design guidance dto: a dictionary with
// "ruleDefinition", "ruleInputs" (a list of dictionaries with name and value) and "testData" (a list
// of dictionaries, one test case each).
package com.torneno.rules;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.object.test.TestData;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.value.RuleInput;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class RuleServiceUtils {
  private RuleServiceUtils() {
  }

  public static List<RuleInput> getRuleInputsFromGuidanceMapDto(Value dto) {
    return dictionaries(dto, "ruleInputs")
        .map(input -> new RuleInput((String) input.getAtKey("name"), input.getValue("value")))
        .collect(Collectors.toList());
  }

  public static TestData getTestDataFromGuidanceMapDto(Value dto, RuleDefinition ruleDefinition) {
    return new TestData(dictionaries(dto, "testData").map(TestData.TestCase::new).collect(Collectors.toList()));
  }

  public static NamedTypedValue[] toNamedTypedValuesFromValue(List<RuleInput> ruleInputs) {
    return ruleInputs.stream()
        .map(input -> new NamedTypedValue(input.getName(), input.getValue().getLongType(), input.getValue().toTypedValue().getValue()))
        .toArray(NamedTypedValue[]::new);
  }

  private static Stream<Dictionary> dictionaries(Value dto, String key) {
    Object list = ((Dictionary) dto.getValue()).getAtKey(key);
    return list == null ? Stream.empty() : Arrays.stream((Object[]) list).map(Dictionary.class::cast);
  }
}
