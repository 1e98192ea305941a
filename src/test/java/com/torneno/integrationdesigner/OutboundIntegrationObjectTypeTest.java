/*
 * Tests OutboundIntegrationObjectType through the shared context. Definitions start from the
 * default definition with a given name, parent, integration type, text parameters and text rule
 * inputs. They are saved and then read back through the object type, the content service and the
 * definition function. The tests cover version numbers and moves across saves, and the name,
 * recursion and size checks on save. They also cover metric counters bumped by saves and by
 * creation requests, template parameters, callback input descriptions and the design guidance DTO.
 * Metric checks compare against counts read at the start of each test, because the counters are
 * shared by the whole JVM.
 */
package com.torneno.integrationdesigner;

import static com.torneno.integrationdesigner.ModuleContext.bean;
import static com.torneno.integrationdesigner.ModuleContext.eval;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.connectedsystems.http.converter.OutboundIntegrationExpressionWriter;
import com.torneno.content.ContentData;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integration.object.OutboundIntegrationDefinitionDefault;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationDefinitionFunction;
import com.torneno.integrationdesigner.functions.OutboundIntegrationDefinitionDefaultFunction;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.OutboundIntegrationDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.RuleInput;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OutboundIntegrationObjectTypeTest {
  /**
   * Static so the static builders below can use it.
   */
  private static final ExtendedTypeService TYPES = bean(ExtendedTypeService.class);
  /**
   * Taken from the shared context, so objects saved here stay visible to later tests. Each test
   * uses its own parent ids.
   */
  private final OutboundIntegrationObjectType objectType = bean(OutboundIntegrationObjectType.class);

  /**
   * A single-valued text input with the given name.
   */
  private static RuleInput input(String name) {
    RuleInput input = new RuleInput(TYPES);
    input.setName(name);
    input.setTypeId(Type.STRING.getTypeId());
    input.setMultiple(false);
    return input;
  }

  private static OutboundIntegrationDefinition definition(String name, Long parent, String integrationType, Dictionary parameters, String... inputs) {
    // Fields that are not set below keep their default values.
    OutboundIntegrationDefinition definition = OutboundIntegrationDefinitionDefault.getDefaultDefinition(TYPES);
    RuleDefinition ruleDefinition = definition.getRuleDefinition();
    ruleDefinition.setName(name);
    ruleDefinition.setParentId(parent);
    List<RuleInput> ruleInputs = new ArrayList<>();
    for (String input : inputs) {
      ruleInputs.add(input(input));
    }
    // Replaces the default inputs completely. An input whose name is a single space stays in the
    // stored params but is gone when the definition is read back.
    ruleDefinition.setInputs(ruleInputs);
    definition.setIntegrationType(integrationType);
    // Parameters are stored as a typed dictionary value.
    definition.setParameters(Type.DICTIONARY.toTypedValue(parameters));
    return definition;
  }

  /**
   * Takes keys and texts in turns. An odd count throws ArrayIndexOutOfBoundsException on the last
   * key, and no arguments give an empty dictionary.
   */
  private static Dictionary parameters(String... keysAndTexts) {
    Dictionary dictionary = new Dictionary();
    for (int i = 0; i < keysAndTexts.length; i += 2) {
      dictionary.put(keysAndTexts[i], Type.STRING.valueOf(keysAndTexts[i + 1]));
    }
    return dictionary;
  }

  private static Content stored(String uuid) throws Exception {
    // Reads the current stored content straight from the content service, skipping the object
    // type's conversion.
    return ContentService.get().getVersion(uuid, Content.VERSION_CURRENT);
  }

  @Test
  void defaultFunctionGivesAnHttpReadIntegrationAndTakesNoArgument() throws Exception {
    // Called with no arguments, the function returns a record. isWrite comes back as the integer
    // 0, not as a boolean.
    Record definition = (Record) eval(OutboundIntegrationDefinitionDefaultFunction.FN_ID).getValue();
    assertEquals("system.http", definition.get("integrationType"));
    assertEquals(0, definition.get("isWrite"));
    assertEquals("GET", ((Dictionary) definition.get("parameters")).getAtKey("method"));
    // Element 0 is the success output and element 1 is the error output.
    Object[] outputs = (Object[]) definition.get("integrationOutputs");
    assertEquals(OutboundIntegrationDefinitionDefault.DEFAULT_SUCCESS_EXPRESSION, ((Record) outputs[0]).get("expression"));
    assertEquals(OutboundIntegrationDefinitionDefault.DEFAULT_ERROR_EXPRESSION, ((Record) outputs[1]).get("expression"));
    // Any argument at all is refused.
    assertThrows(IllegalArgumentException.class, () -> eval(OutboundIntegrationDefinitionDefaultFunction.FN_ID, Value.TRUE));
  }

  @Test
  void saveCreatesThenVersionsMovesAndReadsEachVersion() throws Exception {
    // Two inputs: petId, and a single space.
    OutboundIntegrationDefinition created = definition("Get Pets", 10L, "system.http", parameters("method", "GET", "relativePath", "/pets"), "petId", " ");
    ObjectSaveResult result = objectType.save(created);
    OutboundIntegration first = (OutboundIntegration) stored(result.getUuid());
    // A newly created object gets the object type's default security.
    assertEquals(OutboundIntegrationObjectType.DEFAULT_SECURITY, first.getSecurity());
    // The stored definition is the execute expression that the writer generates from the same
    // definition.
    assertEquals(bean(OutboundIntegrationExpressionWriter.class).generateExecuteExpressionFromCdt(created), first.getDefinition());
    // The stored content keeps both params, including the blank one.
    assertEquals(2, first.getParams().length);

    OutboundIntegrationDefinition read = objectType.read(result.getUuid());
    RuleDefinition readRule = read.getRuleDefinition();
    assertEquals("Get Pets", readRule.getName());
    // After read, only petId remains.
    assertEquals(1, readRule.getInputs().size());
    assertEquals("petId", readRule.getInputs().get(0).getName());
    assertEquals("/pets", ((Dictionary) Value.fromTypedValue(read.getParameters()).getValue()).getAtKey("relativePath"));
    // A read definition survives a round trip through objectFromTv unchanged, so it can be saved
    // again as it is, as the next save does.
    assertEquals(objectType.objectFromTv(read.toTypedValue()).toTypedValue(), read.toTypedValue());

    // Saving the same UUID with a new description and a new parent creates a new version and moves
    // the integration.
    readRule.setDescription("second");
    readRule.setParentId(11L);
    ObjectSaveResult second = objectType.save(read);
    // The UUID is kept, while second.getId() is a new object id.
    assertEquals(result.getUuid(), second.getUuid());
    OutboundIntegrationDefinition current = objectType.read(result.getUuid());
    // Versions count from 0, so after one resave the current version is 1.
    assertEquals(1, current.getRuleDefinition().getVersion());
    assertEquals(11L, current.getRuleDefinition().getParentId());
    assertEquals(second.getId(), current.getRuleDefinition().getLatestVersionObjectId());
    // Version 0 still has no description, but its latest-version id already points to the new
    // object.
    OutboundIntegrationDefinition firstVersion = objectType.read(result.getUuid(), 0);
    assertNull(firstVersion.getRuleDefinition().getDescription());
    assertEquals(second.getId(), firstVersion.getRuleDefinition().getLatestVersionObjectId());
    // The optional Integer argument selects the version. For version 0 the rule id is the id from
    // the first save.
    Record viaFunction = (Record) eval(GetOutboundIntegrationDefinitionFunction.FN_ID, Type.STRING.valueOf(result.getUuid()), Type.INTEGER.valueOf(0)).getValue();
    assertEquals(result.getId(), ((Record) viaFunction.get("ruleDefinition")).get("id"));
  }

  @Test
  void saveRefusesTakenNamesMissingRuleDefinitionsAndRecursiveMoves() throws Exception {
    // Saved only so it can be moved into itself later in this test.
    ObjectSaveResult folder = objectType.save(definition("Folder-like", 20L, "system.http", parameters("method", "GET")));
    objectType.save(definition("Taken", 21L, "system.http", parameters("method", "GET")));
    // A name that differs only in case from one already saved under the same parent is refused.
    AppianObjectActionException taken = assertThrows(AppianObjectActionException.class,
        () -> objectType.save(definition("taken", 21L, "system.http", parameters("method", "GET"))));
    assertEquals(ErrorCode.APP_DESIGNER_OBJECT_NAME_ALREADY_EXISTS, taken.getErrorCode());
    // Built with the plain constructor it has no rule definition. It fails with the module's
    // runtime exception, not an object action error.
    assertThrows(OutboundIntegrationRuntimeException.class, () -> objectType.save(new OutboundIntegrationDefinition(TYPES)));

    OutboundIntegrationDefinition intoItself = objectType.read(folder.getUuid());
    // Setting the parent to the object's own id moves it into itself.
    intoItself.getRuleDefinition().setParentId(folder.getId());
    AppianObjectActionException recursion = assertThrows(AppianObjectActionException.class, () -> objectType.save(intoItself));
    assertEquals(ErrorCode.MOVE_CONTENT_ACTION_ILLEGAL_RECURSION, recursion.getErrorCode());
  }

  @Test
  void savingAnHttpPostWithJsonLogsTheAutoConvertMetric() throws Exception {
    // The counter key for JSON content with automatic conversion switched on.
    String key = "integration.http.autoConvert.application_json.autoConvertEnabled";
    long before = ProductMetricsAggregatedDataCollector.getCount(key);
    // A POST with JSON content and automaticallyConvert set to true adds one to the counter.
    Dictionary post = parameters("method", "POST", "contentType", "application/json").put("automaticallyConvert", Value.TRUE);
    objectType.save(definition("Add Pet", 30L, "system.http", post));
    assertEquals(before + 1, ProductMetricsAggregatedDataCollector.getCount(key));
    // A GET with the same content type and no automaticallyConvert entry leaves the count as it
    // was.
    objectType.save(definition("List Pets", 30L, "system.http", parameters("method", "GET", "contentType", "application/json")));
    assertEquals(before + 1, ProductMetricsAggregatedDataCollector.getCount(key));
  }

  @Test
  void templateIntegrationsStartFromTheInitialConfigurationAndHaveASizeLimit() throws Exception {
    // A JDBC query template type. The parameters given at save are not kept as they were given.
    ObjectSaveResult sql = objectType.save(definition("Query", 40L, "system.jdbc.query", parameters("query", "select 1")));
    OutboundIntegrationDefinition read = objectType.read(sql.getUuid());
    Dictionary configuration = (Dictionary) Value.fromTypedValue(read.getParameters()).getValue();
    // On read, the parameters hold templateId equal to the integration type, and the query is
    // gone.
    assertEquals("system.jdbc.query", configuration.getAtKey("templateId"));
    assertNull(configuration.getAtKey("query"));

    // A 300 KiB query (307200 characters) is over the size limit for this type.
    read.setParameters(Type.DICTIONARY.toTypedValue(parameters("query", "x".repeat(300 * 1024))));
    AppianObjectActionException tooBig = assertThrows(AppianObjectActionException.class, () -> objectType.save(read));
    assertEquals(ErrorCode.SAVE_OUTBOUND_INTEGRATION_EXCEED_SIZE_LIMIT, tooBig.getErrorCode());

    // Another template type, checked directly with the static assertSize.
    OutboundIntegrationDefinition salesforce = definition("Accounts", 40L, "system.salesforce.query", parameters());
    salesforce.setParameters(read.getParameters());
    // The small initial configuration passes.
    OutboundIntegrationObjectType.assertSize(salesforce);
    // A query of 1048576 characters is refused.
    salesforce.setParameters(Type.DICTIONARY.toTypedValue(parameters("query", "x".repeat(1024 * 1024))));
    assertThrows(AppianObjectActionException.class, () -> OutboundIntegrationObjectType.assertSize(salesforce));
  }

  @Test
  void readReportsUnknownObjectsAndVersionsAndDescribesWriteCallbacks() throws Exception {
    // For an unknown UUID, read reports that the object does not exist, while the definition
    // function raises the module's runtime exception.
    AppianObjectActionException missing = assertThrows(AppianObjectActionException.class, () -> objectType.read("no-such-uuid"));
    assertEquals(ErrorCode.APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST, missing.getErrorCode());
    assertThrows(OutboundIntegrationRuntimeException.class,
        () -> eval(GetOutboundIntegrationDefinitionFunction.FN_ID, Type.STRING.valueOf("no-such-uuid")));

    // A write integration with a plain input followed by onSuccess and onError.
    OutboundIntegrationDefinition write = definition("Add Pet", 50L, "system.http", parameters("method", "POST"), "pet", "onSuccess", "onError");
    write.setIsWrite(true);
    String uuid = objectType.save(write).getUuid();
    // Only version 0 exists, so asking for version 5 fails.
    assertThrows(OutboundIntegrationRuntimeException.class, () -> objectType.read(uuid, 5));
    // Inputs come back in the order they were given. The plain input has no description and the
    // two callbacks get fixed ones.
    List<RuleInput> inputs = objectType.read(uuid).getRuleDefinition().getInputs();
    assertNull(inputs.get(0).getDescription());
    assertEquals("Runs when the integration succeeds", inputs.get(1).getDescription());
    assertEquals("Runs when the integration fails", inputs.get(2).getDescription());
  }

  @Test
  void creationRequestFillsTheDefaultDefinitionAndRecordsTheOpenApiMethod() {
    // Both counters are read first because they are shared across the JVM.
    long getCount = ProductMetricsAggregatedDataCollector.getCount("integration.create.openApi.method.GET");
    long noneCount = ProductMetricsAggregatedDataCollector.getCount("integration.create.openApi.method.none");
    // The connected system is given as a Variant, the type is OpenAPI, the method is lower-case,
    // and isMethodSetKey is true.
    Dictionary request = new Dictionary()
        .put("name", Type.STRING.valueOf("Find Pet"))
        .put("parent", Type.LONG.valueOf(60L))
        .put("connectedSystemUuid", Type.VARIANT.valueOf(new com.torneno.core.data.Variant(Type.STRING.valueOf("cs-1"))))
        .put("integrationType", Type.STRING.valueOf("system.http.openapi"))
        .put("isWrite", Value.TRUE)
        .put("parameters", Type.DICTIONARY.valueOf(parameters("method", "get")))
        .put("ruleInputs", Type.DICTIONARY.listOf().valueOf(new Dictionary[] {parameters("name", "petId")}))
        .put("isMethodSetKey", Value.TRUE);
    OutboundIntegrationDefinition definition = objectType.objectFromTv(Type.DICTIONARY.toTypedValue(request));
    assertEquals("Find Pet", definition.getRuleDefinition().getName());
    // A description left out of the request becomes an empty text, not null.
    assertEquals("", definition.getRuleDefinition().getDescription());
    assertEquals(60L, definition.getRuleDefinition().getParentId());
    assertEquals("petId", definition.getRuleDefinition().getInputs().get(0).getName());
    assertEquals("cs-1", definition.getConnectedSystemUuid());
    assertTrue(definition.getIsConnectedSystemConnectionOptionSelected());
    assertTrue(definition.getIsWrite());
    assertFalse(definition.getIsRequestResponseLoggingEnabled());
    // The lower-case get is counted under GET.
    assertEquals(getCount + 1, ProductMetricsAggregatedDataCollector.getCount("integration.create.openApi.method.GET"));

    // With isMethodSetKey and isWrite removed, the method is counted as none even though the
    // parameters still say get, and the definition becomes a read.
    request.asMap().remove("isMethodSetKey");
    request.asMap().remove("isWrite");
    OutboundIntegrationDefinition unset = objectType.objectFromTv(Type.DICTIONARY.toTypedValue(request));
    assertFalse(unset.getIsWrite());
    assertEquals(noneCount + 1, ProductMetricsAggregatedDataCollector.getCount("integration.create.openApi.method.none"));
  }

  @Test
  void designGuidanceDtoGivesTheIntegrationWithItsExpressionAndParams() {
    OutboundIntegrationDefinition definition = definition("Guided", 70L, "system.http", parameters("method", "GET"), "petId");
    // Pairs the definition with rule input values and test data. petId is given as the Integer 7.
    Value dto = Type.MAP.valueOf(new ImmutableDictionary(new String[] {"ruleDefinition", "ruleInputs", "testData"}, new Value[] {
        Value.fromTypedValue(definition.toTypedValue()),
        Type.DICTIONARY.listOf().valueOf(new Dictionary[] {new Dictionary().put("name", Type.STRING.valueOf("petId")).put("value", Type.INTEGER.valueOf(7))}),
        Type.DICTIONARY.listOf().valueOf(new Dictionary[] {parameters("petId", "7")})}));
    ContentData data = objectType.getBeanFromDto(dto);
    OutboundIntegration integration = (OutboundIntegration) data.getContent();
    assertEquals("Guided", integration.getName());
    assertEquals(bean(OutboundIntegrationExpressionWriter.class).generateExecuteExpressionFromCdt(definition), integration.getDefinition());
    assertEquals("petId", integration.getParams()[0].getName());
    // The Integer 7 comes back on the param as the long 7L.
    assertEquals(7L, integration.getParams()[0].getValue());
    // One test data dictionary gives one test case.
    assertEquals(1, data.getTestData().getTestCases().size());
  }
}
