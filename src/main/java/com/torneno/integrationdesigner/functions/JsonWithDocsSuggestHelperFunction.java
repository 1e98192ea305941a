/*
 * Turns a JSON string into an inferred schema and a list of discovered document configurations in
 * one streaming pass. Two listeners are attached to one parser, so schema inference and base64
 * document discovery see the same parse events. Afterwards the schema listener yields both a
 * nested choice collection and a flat list of choices. The document listener yields dictionaries,
 * and their count is also logged as a metric. All three results are returned together in one
 * dictionary value.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.connectedsystems.http.converter.bodyparsing.listeners.Base64DocumentDiscoveryListener;
import com.torneno.connectedsystems.http.converter.bodyparsing.listeners.CompositeJsonSchema;
import com.torneno.connectedsystems.http.converter.bodyparsing.listeners.JsonSchemaListener;
import com.torneno.connectedsystems.http.execution.pipeline.logging.HttpIntegrationProductMetricsLogger;
import com.torneno.core.data.DefaultSession;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.core.util.FluentDictionary;
import com.torneno.exprdesigner.data.NestedChoiceCollection;
import com.torneno.streamingjson.JsonParseException;
import com.torneno.streamingjson.StreamingJsonParser;
import com.torneno.type.ExtendedTypeService;

import java.io.StringReader;
import java.util.List;

public class JsonWithDocsSuggestHelperFunction implements ReactionFunction {
    private static final String REACTION_KEY = "integrations.generateSchema.inferFileTypes";
    private ExtendedTypeService extendedTypeService;

    public JsonWithDocsSuggestHelperFunction(ExtendedTypeService extendedTypeService) {
        this.extendedTypeService = extendedTypeService;
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }

    @Override
    public Value activate(Value[] args) {
        // Only the first argument is read, and it is cast to string storage under the default
        // session rather than the caller's session.
        String json = Type.STRING.castStorage(args[0], DefaultSession.getDefaultSession());
        JsonSchemaListener jsonSchemaListener = new JsonSchemaListener(this.extendedTypeService);
        Base64DocumentDiscoveryListener base64DocumentDiscoveryListener = new Base64DocumentDiscoveryListener();

        try {
            // Both listeners are registered before parse is called, so a single read of the reader
            // feeds schema inference and document discovery alike.
            StreamingJsonParser.getParser().addListener(jsonSchemaListener).addListener(base64DocumentDiscoveryListener).parse(new StringReader(json));
        } catch (JsonParseException e) {
            // parse errors are ignored; whatever the listeners collected so far is still used
        }

        // This still runs after a parse failure, so malformed JSON yields a partial schema rather
        // than an error.
        CompositeJsonSchema compositeJsonSchema = jsonSchemaListener.getSchema();
        NestedChoiceCollection jsonSchema = compositeJsonSchema.getNestedChoiceCollection();
        Value schemaValue = jsonSchema.toValue();

        List<String> flattenedJsonSchema = compositeJsonSchema.getChoicesList();
        // Passing an empty array to toArray lets the list size the result; when no choices were
        // found this gives an empty list value.
        Value<String[]> flattenedSchemaValue = Type.LIST_OF_STRING.valueOf(flattenedJsonSchema.toArray(new String[0]));

        List<Dictionary> documentConfig = base64DocumentDiscoveryListener.getDocumentConfig();
        Value<Dictionary[]> docConfigValue = Type.LIST_OF_DICTIONARY.valueOf(documentConfig.toArray(new Dictionary[0]));

        // The metric records how many document rows were prefilled, which is zero when no base64
        // documents were found.
        HttpIntegrationProductMetricsLogger.logIntegrationBase64DocRowsPrepopulated(documentConfig.size());
        // The caller reads the nested schema, the flat choice list and the document configurations
        // under these three keys.
        return FluentDictionary.create()
                .put("jsonSchema", schemaValue)
                .put("flattenedJsonSchema", flattenedSchemaValue)
                .put("documentConfig", docConfigValue)
                .toValue();
    }
}
