/*
 * Splits a relative path into rule inputs and an updated path expression by delegating to the
 * injected RelativePathProcessor. The function takes a path string and a write flag. When the
 * processor returns data, its rule inputs become a rule-input list and the updated path becomes an
 * expression, and both are packed into a two-key map. When the processor returns null, the same
 * map shape comes back with an empty rule-input list and the unchanged path value, so callers can
 * read both keys in either case.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.API;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.RuleInputConstants;
import com.torneno.integration.object.RelativePathProcessor;

import java.util.Optional;

public class ParseOpenApiIntegrationRelativePathFunction extends Function {

    public static final long serialVersionUID = 1L;

    /**
     * This list type is built once from the rule-input qualified name and is used for both the
     * empty fallback list and filled lists.
     */
    private static final Type LIST_OF_RULE_INPUT_TYPE = Type.getType(RuleInputConstants.QNAME).listOf();

    private static final String FN_NAME = "parseOpenApiIntegrationRelativePath";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    public static final int RELATIVE_PATH_INPUT_INDEX = 0;
    public static final int IS_WRITE_INPUT_INDEX = 1;

    public static final String RULE_INPUTS_KEY = "ruleInputs";
    public static final String UPDATED_RELATIVE_PATH_KEY = "updatedRelativePath";

    /**
     * Because the field is transient, the processor is not part of the serialized form of the
     * function.
     */
    private final transient RelativePathProcessor relativePathProcessor;

    public ParseOpenApiIntegrationRelativePathFunction(RelativePathProcessor relativePathProcessor) {
        this.relativePathProcessor = relativePathProcessor;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        check(value, 2, 2);

        // Extract input values
        final String relativePath = (String) value[RELATIVE_PATH_INPUT_INDEX].getValue();
        // Only a value equal to Value.TRUE sets write mode; any other value leaves isWrite false.
        final boolean isWrite = value[IS_WRITE_INPUT_INDEX].equals(Value.TRUE);

        // Process relative path into separate variables
        Optional<RelativePathProcessor.RelativePathData> relativePathData =
            Optional.ofNullable(relativePathProcessor.createRelativePathData(relativePath, isWrite));

        if (relativePathData.isPresent()) {
            return convertRelativePathDataToMap(relativePathData.get());

        }

        // Returns the original relative path value passed in when no relative path data was created.
        return Type.MAP.valueOf(ImmutableDictionary.of(RULE_INPUTS_KEY, LIST_OF_RULE_INPUT_TYPE.valueOf(LIST_OF_RULE_INPUT_TYPE.emptyOf()), UPDATED_RELATIVE_PATH_KEY,
                value[RELATIVE_PATH_INPUT_INDEX]));
    }

    /**
     * Converts a RelativePathData into a Value Map and returns it.
     *
     * @param relativePathData the data to be converted.
     * @return the resulting Value Map from the conversion.
     */
    private Value convertRelativePathDataToMap(RelativePathProcessor.RelativePathData relativePathData) {
        // Keys and values are paired by position with the values array, so the order of the two
        // arrays must match.
        String[] keys = new String[] {RULE_INPUTS_KEY, UPDATED_RELATIVE_PATH_KEY};

        // Each rule input is routed through its typed value to get raw storage, because the list
        // value is built from storage objects rather than from Value wrappers.
        Object[] ruleInputsStorage = relativePathData.getRuleInputs()
            .stream()
            .map(ri -> API.typedValueToValue(ri.toTypedValue()).getValue())
            .toArray(Object[]::new);

        // The updated path is typed as an expression here, whereas the fallback branch in eval
        // returns the input value with its original type.
        Value[] values = new Value[] {LIST_OF_RULE_INPUT_TYPE.valueOf(ruleInputsStorage), Type.EXPRESSION.valueOf(relativePathData.getUpdatedRelativePath())};

        return Type.MAP.valueOf(new ImmutableDictionary(keys, values));
    }
}
