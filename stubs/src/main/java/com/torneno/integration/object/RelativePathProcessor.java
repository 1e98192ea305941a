// Stand-in for the platform's OpenAPI relative path parser: each {name} segment becomes a Text rule
// input and the path an expression that joins the literal parts with ri!name.
package com.torneno.integration.object;

import com.torneno.core.expr.portable.Type;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.RuleInput;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelativePathProcessor {
  private static final Pattern VARIABLE = Pattern.compile("\\{([^{}]+)}");
  private final ExtendedDataTypeProvider extendedDataTypeProvider;

  public RelativePathProcessor(ExtendedDataTypeProvider extendedDataTypeProvider) {
    this.extendedDataTypeProvider = extendedDataTypeProvider;
  }

  /** Null for a path without {...}. */
  public RelativePathData createRelativePathData(String relativePath, boolean isWrite) {
    Matcher m = VARIABLE.matcher(relativePath == null ? "" : relativePath);
    List<RuleInput> ruleInputs = new ArrayList<>();
    List<String> parts = new ArrayList<>();
    int end = 0;
    while (m.find()) {
      addLiteral(parts, relativePath.substring(end, m.start()));
      RuleInput input = new RuleInput((ExtendedTypeService) extendedDataTypeProvider);
      input.setName(m.group(1));
      input.setTypeId(Type.STRING.getTypeId());
      input.setMultiple(false);
      ruleInputs.add(input);
      parts.add("ri!" + m.group(1));
      end = m.end();
    }
    if (ruleInputs.isEmpty()) {
      return null;
    }
    addLiteral(parts, relativePath.substring(end));
    return new RelativePathData(ruleInputs, String.join(" & ", parts));
  }

  private static void addLiteral(List<String> parts, String literal) {
    if (!literal.isEmpty()) {
      parts.add('"' + literal.replace("\"", "\"\"") + '"');
    }
  }

  public static class RelativePathData {
    private final List<RuleInput> ruleInputs;
    private final String updatedRelativePath;

    RelativePathData(List<RuleInput> ruleInputs, String updatedRelativePath) {
      this.ruleInputs = ruleInputs;
      this.updatedRelativePath = updatedRelativePath;
    }

    public List<RuleInput> getRuleInputs() {
      return ruleInputs;
    }

    public String getUpdatedRelativePath() {
      return updatedRelativePath;
    }
  }
}
