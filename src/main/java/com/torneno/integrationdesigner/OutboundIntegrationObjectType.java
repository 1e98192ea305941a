/*
 * Converts outbound integration definitions between three forms: the designer-facing CDT, the
 * guidance DTO or input dictionary, and the stored content object. It also reads and saves them
 * through the content service. A read fetches a content version, plus the current version for its
 * log value, and copies its fields into a fresh definition. A save either creates a new object
 * with default security or creates a new version of the current one, moving it to another folder
 * when its parent changed. Before any persist, the execute expression is regenerated from the
 * definition, plugin-based configuration is run through the pre-persist transformer, and then
 * non-HTTP parameters are size-checked, so the check always measures the transformed parameters.
 */
package com.torneno.integrationdesigner;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.connectedsystems.OutboundIntegrationDefinitionModule;
import com.torneno.connectedsystems.http.HttpContentTypeChoices;
import com.torneno.connectedsystems.http.converter.OutboundIntegrationExpressionWriter;
import com.torneno.connectedsystems.http.execution.HttpMethods;
import com.torneno.connectedsystems.http.execution.pipeline.logging.HttpIntegrationProductMetricsLogger;
import com.torneno.connectedsystems.templateframework.execution.IntegrationExecutor;
import com.torneno.connectedsystems.templateframework.functions.ServiceContext;
import com.torneno.connectedsystems.templateframework.functions.ServiceContextProvider;
import com.torneno.connectedsystems.templateframework.persistence.prepersist.PrePersistConfigurationTransformer;
import com.torneno.connectedsystems.templateframework.registry.v2.TemplateId;
import com.torneno.content.ContentData;
import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.fn.ref.Devariant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;
import com.torneno.designguidance.evaluation.DtoToJavaBeanConverter;
import com.torneno.expr.server.ServerAPI;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.integration.object.OutboundIntegrationDefinitionDefault;
import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.object.action.create.ObjectSaveSupport;
import com.torneno.object.action.read.ObjectReadSupport;
import com.torneno.object.action.read.ObjectReadVersionSupport;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.object.test.TestData;
import com.torneno.rules.RuleServiceUtils;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.rules.util.TypedValueExprConverter;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.NamedTypedValueWithDescription;
import com.torneno.type.cdt.IntegrationOutput;
import com.torneno.type.cdt.OutboundIntegrationDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.value.RuleInput;
import com.torneno.util.BundleUtils;
import com.google.common.collect.ImmutableSet;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the save, read, versioned-read and DTO-to-bean support for the single outbound
 * integration type in TYPE_IDS.
 */
public final class OutboundIntegrationObjectType implements ObjectSaveSupport<OutboundIntegrationDefinition>,
        ObjectReadSupport<OutboundIntegrationDefinition>, ObjectReadVersionSupport<OutboundIntegrationDefinition>,
        DtoToJavaBeanConverter<ContentData> {

    /**
     * Security value stamped by applyDefaultSecurity onto each integration created through
     * createNewIntegration; updates keep whatever security the persisted object already has.
     */
    public static final Integer DEFAULT_SECURITY = 143;
    /**
     * Returned by getTypeIds; holds only the outbound integration type.
     */
    private static final Set<Long> TYPE_IDS = ImmutableSet.of(AppianTypeLong.OUTBOUND_INTEGRATION);
    /**
     * objectFromTv compares a typed value's instance type with this to choose the
     * dictionary-defaults path over the CDT wrapper.
     */
    private static final Long DICTIONARY_TYPE_ID = Type.DICTIONARY.getTypeId();
    /**
     * Byte limit of 200 * 1024 = 204800, applied by assertSize to the stored parameter expression
     * of non-HTTP types.
     */
    private static final int SIZE_LIMIT_200_KB = 200 * 1024;
    /**
     * Byte limit of 1024 * 1024 = 1048576, used instead of the 200 KB one for the integration
     * types the module flags in isSalesforceIntegration.
     */
    private static final int SIZE_LIMIT_1MB = 1024 * 1024;
    /**
     * Key in the input dictionary whose mere presence marks the OpenAPI method as chosen; its
     * value is never read.
     */
    private static final String IS_METHOD_SET_KEY = "isMethodSetKey";

    /**
     * Metric key prefix; a set method "post" is recorded as this prefix followed by "POST", and an
     * unset one as this prefix followed by "none".
     */
    public static final String METHOD_TYPE_PRODUCT_METRICS_KEY = "integration.create.openApi.method.";
    /**
     * Key in the input dictionary under which the rule inputs list is read when building a default
     * definition.
     */
    public static final String RULE_INPUT_DICTIONARY_KEY = "ruleInputs";


    private final LegacyServiceProvider legacyServiceProvider;
    private final ExtendedTypeService extendedTypeService;
    private final ContentCreateHelper contentCreateHelper;
    private final OutboundIntegrationExpressionWriter outboundIntegrationConverter;
    private final ServiceContextProvider serviceContextProvider;
    private final IntegrationExecutor integrationExecutor;
    private final PrePersistConfigurationTransformer prePersistConfigurationTransformer;

    /**
     * Only the service provider, content helper and expression writer are null-checked here; the
     * other dependencies are stored as given and are only reached on the paths that use them (type
     * lookups, executor for new non-HTTP integrations, service context and transformer for
     * plugin-based types).
     */
    public OutboundIntegrationObjectType(LegacyServiceProvider legacyServiceProvider, ExtendedTypeService extendedTypeService, ContentCreateHelper contentCreateHelper, OutboundIntegrationExpressionWriter outboundIntegrationConverter, ServiceContextProvider serviceContextProvider, IntegrationExecutor integrationExecutor, PrePersistConfigurationTransformer prePersistConfigurationTransformer) {
        this.legacyServiceProvider = Objects.requireNonNull(legacyServiceProvider);
        this.extendedTypeService = extendedTypeService;
        this.contentCreateHelper = Objects.requireNonNull(contentCreateHelper);
        this.outboundIntegrationConverter = Objects.requireNonNull(outboundIntegrationConverter);
        this.integrationExecutor = integrationExecutor;
        this.serviceContextProvider = serviceContextProvider;
        this.prePersistConfigurationTransformer = prePersistConfigurationTransformer;
    }

    @Override
    public ContentData getBeanFromDto(Value dto) {
        // The DTO's value must be an ImmutableDictionary holding a "ruleDefinition" entry; any
        // other value fails the cast.
        Value outboundIntegrationDefinition = ((ImmutableDictionary)dto.getValue()).get("ruleDefinition");
        TypedValue outboundIntegrationAsTV = ServerAPI.valueToTypedValue(outboundIntegrationDefinition);

        // A fresh, unsaved OutboundIntegration is the target the definition's fields are copied
        // into.
        return ruleDefinitionGetBeanFromDto(dto, outboundIntegrationAsTV, new OutboundIntegration());
    }

    /**
     * Builds unsaved content for guidance evaluation with an empty role map. Test data is taken
     * from the DTO first, then the expression is regenerated and the configuration transformed in
     * the same order save uses, and only then is the definition copied onto the integration.
     */
    private ContentData ruleDefinitionGetBeanFromDto(Value dto, TypedValue integrationDefinitionAsTV, OutboundIntegration outboundIntegration) {
        OutboundIntegrationDefinition outboundIntegrationDefinition = objectFromTv(integrationDefinitionAsTV);
        TestData testData = RuleServiceUtils.getTestDataFromGuidanceMapDto(dto, outboundIntegrationDefinition.getRuleDefinition());
        outboundIntegrationDefinition.getRuleDefinition().setExpression(outboundIntegrationConverter.generateExecuteExpressionFromCdt(outboundIntegrationDefinition));
        transformConfigurationPrePersist(outboundIntegrationDefinition);
        OutboundIntegrationDefinitionDefault.copyFromOutboundIntegrationDefinitionToOutboundIntegration(outboundIntegrationDefinition, outboundIntegration, true);
        List<RuleInput> ruleInputs = RuleServiceUtils.getRuleInputsFromGuidanceMapDto(dto);
        // Params are set after the copy, so the DTO's rule inputs decide them regardless of what
        // the copy wrote.
        outboundIntegration.setParams(RuleServiceUtils.toNamedTypedValuesFromValue(ruleInputs));
        return new ContentData(outboundIntegration, new ContentRoleMap(), testData);
    }

    public Collection<Long> getTypeIds() {
        return TYPE_IDS;
    }

    /**
     * A dictionary-typed value is treated as creation input and expanded into a default
     * definition; any other typed value is wrapped directly as the CDT.
     */
    @Override
    public OutboundIntegrationDefinition objectFromTv(TypedValue tv) {
        if (DICTIONARY_TYPE_ID.equals(tv.getInstanceType())) {
            return dictionaryTvToDefaultOutboundIntegrationDefinition(tv);
        }

        return new OutboundIntegrationDefinition(tv, extendedTypeService);
    }

    /**
     * Expects string-keyed entries for name and parent, whose values are read directly;
     * description falls back to an empty string. Lookups build new string TypedValue keys, so they
     * rely on TypedValue equality. Defaults are built first, then rule inputs, name, description
     * and parent overwrite them.
     */
    private OutboundIntegrationDefinition dictionaryTvToDefaultOutboundIntegrationDefinition(TypedValue dictTv) {
        @SuppressWarnings("unchecked")
        LinkedHashMap<TypedValue, TypedValue> dictMap = (LinkedHashMap<TypedValue, TypedValue>)dictTv.getValue();

        String name = (String)dictMap.get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.NAME.getParameterName())).getValue();
        String description = (String)dictMap.getOrDefault(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.DESCRIPTION.getParameterName()), new TypedValue(AppianTypeLong.STRING, "")).getValue();
        Long parent = (Long)dictMap.get(new TypedValue(AppianTypeLong.STRING, ObjectPropertyName.PARENT.getParameterName())).getValue();
        // Devariant unwraps a variant-wrapped value so the uuid can be read as a plain string; a
        // null typed value yields a null uuid.
        TypedValue connectedSystemUuidObject = Devariant.devariant(Value.fromTypedValue(dictMap.get(new TypedValue(AppianTypeLong.STRING, "connectedSystemUuid")))).toTypedValue();
        String connectedSystemUuid = (connectedSystemUuidObject == null) ? null : (String)connectedSystemUuidObject.getValue();
        TypedValue integrationType = dictMap.get(new TypedValue(AppianTypeLong.STRING, "integrationType"));
        TypedValue isWriteTv = dictMap.get(new TypedValue(AppianTypeLong.STRING, "isWrite"));
        // isWrite has three states: null when the key is absent (left for the defaults to decide),
        // true only when the value equals the TRUE typed value, and false for anything else.
        Boolean isWrite = (isWriteTv == null) ? null : Boolean.valueOf(Value.TRUE.toTypedValue().equals(isWriteTv));
        TypedValue isRequestResponseEnabledTv = dictMap.get(new TypedValue(AppianTypeLong.STRING, "isRequestResponseLoggingEnabled"));
        // Unlike isWrite, a missing logging flag collapses to false.
        boolean isRequestResponseEnabled = Value.TRUE.toTypedValue().equals(isRequestResponseEnabledTv);
        // A missing integration type defaults to "system.http".
        String integrationTypeString = integrationType == null ? "system.http" : (String) integrationType.getValue();
        Dictionary sharedParameters = getParameterDict(dictMap, "sharedParameters");
        Dictionary parameters = getParameterDict(dictMap, "parameters");
        // The method metric is recorded only for OpenAPI integration types.
        if (OutboundIntegrationDefinitionModule.isIntegrationTypeOpenApi(integrationTypeString)) {
            logOpenApiMethod(dictMap, parameters);
        }
        // Any non-blank uuid selects the connected system option; null, "" or "  " leave it
        // unselected.
        boolean isConnectedSystemConnectionOptionSelected = StringUtils.isNotBlank(connectedSystemUuid);

        OutboundIntegrationDefinition defaultOutboundIntegrationDefinition = OutboundIntegrationDefinitionDefault.getDefaultDefinition(
            extendedTypeService, connectedSystemUuid, isConnectedSystemConnectionOptionSelected,
            integrationTypeString, sharedParameters, parameters, isWrite, isRequestResponseEnabled);

        RuleDefinition ruleDefinition = defaultOutboundIntegrationDefinition.getRuleDefinition();
        // Default inputs are replaced only when the key is present with a non-null value;
        // otherwise the defaults' inputs stay.
        TypedValue ruleInputsTv = dictMap.get(new TypedValue(AppianTypeLong.STRING, RULE_INPUT_DICTIONARY_KEY));
        if (ruleInputsTv != null && ruleInputsTv.getValue() != null) {
            List<com.torneno.type.cdt.RuleInput> ruleInputs = com.torneno.type.cdt.RuleInput.listOf(ruleInputsTv, extendedTypeService);
            ruleDefinition.setInputs(ruleInputs);
        }
        ruleDefinition.setName(name);
        ruleDefinition.setDescription(description);
        ruleDefinition.setParentId(parent);

        return defaultOutboundIntegrationDefinition;
    }

    /**
     * Records one aggregated metric for the method chosen at creation. The method is uppercased
     * only when the is-method-set marker is present and the method is non-null, so a marker with
     * "get" logs "GET" while a missing marker logs "none" even if a method exists.
     */
    private void logOpenApiMethod(LinkedHashMap<TypedValue, TypedValue> dictMap, Dictionary parameters) {
        String method = (String) parameters.getAtKey("method");

        String methodToLog = isMethodSet(dictMap, IS_METHOD_SET_KEY) && method != null ? method.toUpperCase() : "none";

        ProductMetricsAggregatedDataCollector.recordData(METHOD_TYPE_PRODUCT_METRICS_KEY + methodToLog);
    }

    /**
     * A presence check only; a marker holding false or null still counts as set.
     */
    private boolean isMethodSet(LinkedHashMap<TypedValue, TypedValue> dictMap, String key) {
        TypedValue isMethodSetTv = dictMap.get(new TypedValue(AppianTypeLong.STRING, key));
        return isMethodSetTv != null;
    }

    /**
     * Returns the entry as a Dictionary after unwrapping any variant, and an empty dictionary when
     * the key is missing or the unwrapped value is not a dictionary, so callers can look up keys
     * without null checks.
     */
    private Dictionary getParameterDict(LinkedHashMap<TypedValue, TypedValue> dictMap, String key) {
        TypedValue parameterTv = dictMap.get(new TypedValue(AppianTypeLong.STRING, key));
        Value parameterValue = Devariant.devariant(API.typedValueToValue(parameterTv));
        if (parameterTv == null || !AppianTypeLong.DICTIONARY.equals(parameterValue.getLongType())) {
            return Dictionary.empty().getValue();
        }
        return (Dictionary) parameterValue.getValue();
    }

    /**
     * Delegates with VERSION_CURRENT, so it reads the latest version.
     */
    @Override
    public OutboundIntegrationDefinition read(String uuid) throws AppianObjectActionException {
        return read(uuid, ContentConstants.VERSION_CURRENT);
    }

    /**
     * When a past version is requested, the current version is fetched as well because its log
     * value becomes latestVersionObjectId; for the current version one fetch serves both. Missing
     * content and denied access become designer action errors, while an invalid version becomes a
     * runtime exception.
     */
    @Override
    public OutboundIntegrationDefinition read(String uuid, Integer version) throws AppianObjectActionException {
        final ContentService contentService = legacyServiceProvider.getContentService();
        OutboundIntegration outboundIntegration;
        OutboundIntegration latestVersion;
        try {
            outboundIntegration = (OutboundIntegration)contentService.getVersion(uuid, version);
            latestVersion = ContentConstants.VERSION_CURRENT.equals(version) ? outboundIntegration : (OutboundIntegration)contentService.getVersion(uuid, ContentConstants.VERSION_CURRENT);
        } catch (InvalidContentException e) {
            throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_OBJECT_DOES_NOT_EXIST, e);
        } catch (InvalidVersionException e) {
            throw new OutboundIntegrationRuntimeException(e, "An invalid version of a content object was requested by a read operation");
        } catch (PrivilegeException e) {
            throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_ACTION_PERMISSION_DENIED, e);
        }
        OutboundIntegrationDefinition outboundIntegrationDefinition = new OutboundIntegrationDefinition(extendedTypeService);
        // The definition is filled from the requested version, but the latest-version id comes
        // from the current one.
        populateOutboundIntegrationDefinition(outboundIntegration, outboundIntegrationDefinition, latestVersion.getLog());
        return outboundIntegrationDefinition;
    }

    /**
     * HTTP-based types skip the check entirely. Other types have their parameters rendered as a
     * stored expression and encoded with the platform default charset. The byte count must not
     * exceed the limit: a 300000-byte expression fails against 204800 but passes against 1048576,
     * and exactly 204800 bytes still passes.
     */
    public static void assertSize(OutboundIntegrationDefinition outboundIntegrationDefinition) throws AppianObjectActionException {
        String integrationType = outboundIntegrationDefinition.getIntegrationType();
        if (OutboundIntegrationDefinitionModule.isIntegrationTypeHttpBased(integrationType)) {
           return;
        }
        TypedValue tv = outboundIntegrationDefinition.getParameters();
        final String expr = TypedValueExprConverter.typedValueToStoredExpr(tv);
        byte[] bytes = expr.getBytes(Charset.defaultCharset());
        int sizeLimit = OutboundIntegrationDefinitionModule.isSalesforceIntegration(integrationType) ? SIZE_LIMIT_1MB : SIZE_LIMIT_200_KB;
        if (bytes.length > sizeLimit) {
            throw new AppianObjectActionException(ErrorCode.SAVE_OUTBOUND_INTEGRATION_EXCEED_SIZE_LIMIT);
        }
    }

    /**
     * A missing rule definition fails before the content service is touched. A null id creates a
     * new integration, and any other id creates a new version of the current object. The
     * integration type is read up front, so the checkbox metric after either branch uses the type
     * as given.
     */
    @Override
    public ObjectSaveResult save(OutboundIntegrationDefinition outboundIntegrationDefinition) throws AppianObjectActionException {
        if (outboundIntegrationDefinition.getRuleDefinition() == null) {
            throw new OutboundIntegrationRuntimeException("Rule definition is not set");
        }

        final ContentService contentService = legacyServiceProvider.getContentService();
        final RuleDefinition ruleDefinition = outboundIntegrationDefinition.getRuleDefinition();
        Long id = ruleDefinition.getId();
        ObjectSaveResult result;
        String integrationType = outboundIntegrationDefinition.getIntegrationType();
        if (id == null) {
            result = createNewIntegration(outboundIntegrationDefinition);
        } else {
            //create outbound integration expression for storage
            ruleDefinition.setExpression(outboundIntegrationConverter.generateExecuteExpressionFromCdt(outboundIntegrationDefinition));
            // Transformed after the expression is regenerated and before the size check, matching
            // the creation path.
            transformConfigurationPrePersist(outboundIntegrationDefinition);

            assertSize(outboundIntegrationDefinition);

            try {
                //Persisted Integration
                OutboundIntegration existingOutboundIntegration = (OutboundIntegration)contentService.getVersion(id, ContentConstants.VERSION_CURRENT);
                // The stored parent is captured before the copy overwrites the persisted object,
                // so the move check compares the requested parent with the original one.
                Long existingParent = existingOutboundIntegration.getParent();

                //get version ID
                id = contentService.getVersionId(existingOutboundIntegration.getUuid(), ContentConstants.VERSION_CURRENT);

                //get role map
                ContentRoleMap roleMap = contentService.getRoleMap(id, false);

                //set version ID
                outboundIntegrationDefinition.getRuleDefinition().setId(id);

                //copy UI object to persisted object
                OutboundIntegrationDefinitionDefault.copyFromOutboundIntegrationDefinitionToOutboundIntegration(outboundIntegrationDefinition, existingOutboundIntegration);

                //move folder if the parent value has changed
                if (ruleDefinition.getParentId() != null && !ruleDefinition.getParentId().equals(existingParent)) {
                    //move the object
                    contentCreateHelper.moveToNewParent(contentService, id, ruleDefinition.getParentId());
                }

                // Creates a new version using the role map read from the current version, after
                // the name check.
                result = contentCreateHelper.assertNameAndCreateVersion(existingOutboundIntegration, roleMap, contentService, Type.OUTBOUND_INTEGRATION);
            } catch (InvalidContentException e) {
                // A content lookup failure anywhere in this block, including the move, is reported
                // with the folder-not-found code; denied access and recursion during the move map
                // to their own codes.
                throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_NOT_FOUND, e);
            } catch (InvalidVersionException e) {
                throw new OutboundIntegrationRuntimeException(e, "An invalid version of a content object was requested by a save operation");
            } catch (PrivilegeException e) {
                throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_FOLDER_MODIFY_PERMISSION_DENIED, e);
            } catch (IllegalRecursionException e) {
                throw new AppianObjectActionException(ErrorCode.MOVE_CONTENT_ACTION_ILLEGAL_RECURSION, e);
            }
        }
        // Checkbox usage is logged only for HTTP-based types, after both new and updated saves.
        if (OutboundIntegrationDefinitionModule.isIntegrationTypeHttpBased(integrationType)) {
            logAutomaticallyConvertCheckboxValue(outboundIntegrationDefinition);
        }
        return result;
    }

    /**
     * Parameters are replaced before the expression is generated, so the stored expression and
     * size check reflect the initial configuration. The new object gets default security and is
     * created without a role map.
     */
    private ObjectSaveResult createNewIntegration(OutboundIntegrationDefinition outboundIntegrationDefinition) throws AppianObjectActionException {
        outboundIntegrationDefinition.setParameters(getParameters(outboundIntegrationDefinition));
        //create outbound integration expression for storage
        outboundIntegrationDefinition.getRuleDefinition().setExpression(outboundIntegrationConverter.generateExecuteExpressionFromCdt(outboundIntegrationDefinition));
        transformConfigurationPrePersist(outboundIntegrationDefinition);

        assertSize(outboundIntegrationDefinition);

        //copy UI object to persisted object
        OutboundIntegration outboundIntegration = new OutboundIntegration();
        OutboundIntegrationDefinitionDefault.copyFromOutboundIntegrationDefinitionToOutboundIntegration(outboundIntegrationDefinition, outboundIntegration);

        applyDefaultSecurity(outboundIntegration);
        return contentCreateHelper.assertNameAndCreate(outboundIntegration, null, legacyServiceProvider.getContentService(), Type.OUTBOUND_INTEGRATION);
    }

    /**
     * A null type yields an empty dictionary and HTTP types keep the caller's parameters. Any
     * other type parses its template id from the type string and takes the executor's initial
     * configuration for that template and connected system, discarding the caller's parameters.
     */
    private TypedValue getParameters(OutboundIntegrationDefinition outboundIntegrationDefinition) {
        String integrationType = outboundIntegrationDefinition.getIntegrationType();
        if (integrationType == null) {
            return emptyDictionaryAsTypedValue();
        }
        if (OutboundIntegrationDefinitionModule.isIntegrationTypeHttpBased(integrationType)) {
            return outboundIntegrationDefinition.getParameters();
        }
        TemplateId templateId = TemplateId.parse(integrationType);
        Value<Dictionary> initialConfigurationDescriptor = integrationExecutor.getInitialConfiguration(templateId, outboundIntegrationDefinition.getConnectedSystemUuid());
        return initialConfigurationDescriptor.toTypedValue();
    }

    private TypedValue emptyDictionaryAsTypedValue() {
        return Type.DICTIONARY.toTypedValue(Dictionary.empty().getValue());
    }

    /**
     * Copies the stored integration field by field into a new RuleDefinition and into the
     * definition; latestVersionObjectId is the current version's log value supplied by read.
     */
    private void populateOutboundIntegrationDefinition(OutboundIntegration outboundIntegration, OutboundIntegrationDefinition outboundIntegrationDefinition, Long latestVersionObjectId) {

        RuleDefinition ruleDefinition = new RuleDefinition(extendedTypeService);
        ruleDefinition.setUuid(outboundIntegration.getUuid());
        ruleDefinition.setId(outboundIntegration.getId());
        ruleDefinition.setVersion(outboundIntegration.getVersionId());
        ruleDefinition.setLatestVersionNumber(outboundIntegration.getLatestVersionId());
        ruleDefinition.setLatestVersionObjectId(latestVersionObjectId);
        ruleDefinition.setName(outboundIntegration.getName());
        ruleDefinition.setDescription(outboundIntegration.getDescription());
        ruleDefinition.setExpression(outboundIntegration.getDefinition());
        ruleDefinition.setModified(outboundIntegration.getUpdatedTimestamp());
        ruleDefinition.setParentId(outboundIntegration.getParent());

        //change params to be inputs
        NamedTypedValue[] ntvs = outboundIntegration.getParams();
        // Params with blank names are dropped, so positions below refer to the filtered list.
        List<com.torneno.type.cdt.RuleInput> inputsList = toRuleInputList(ntvs);
        ruleDefinition.setInputs(inputsList);
        if (outboundIntegration.getIsWrite()) {
            ServiceContext sc = serviceContextProvider.get();
            final ResourceBundle rb = BundleUtils.getBundle("text.java.com.torneno.core.actions.PreviewRuleAction", sc.getLocale());
            // For inputs [a, b, s, e] the size is 4 and indices 2 and 3 get the success and error
            // texts in the service context locale; with fewer than two inputs the descriptions are
            // left as stored.
            int ruleInputParamsLength = inputsList.size();
            //the last two inputs of a write integration are the success and error callbacks
            if (ruleInputParamsLength >= 2 ) {
                inputsList.get(ruleInputParamsLength - 2).setDescription(BundleUtils.getText(rb, "outboundintegration.write.param.onsuccess.description"));
                inputsList.get(ruleInputParamsLength - 1).setDescription(BundleUtils.getText(rb, "outboundintegration.write.param.onerror.description"));
            }
        }

        outboundIntegrationDefinition.setRuleDefinition(ruleDefinition);

        outboundIntegrationDefinition.setParameters(outboundIntegration.getConfigParameters());
        outboundIntegrationDefinition.setSharedParameters(outboundIntegration.getSharedConfigParameters());
        outboundIntegrationDefinition.setIsWrite(outboundIntegration.getIsWrite());
        outboundIntegrationDefinition.setIntegrationType(outboundIntegration.getIntegrationType());
        outboundIntegrationDefinition.setConnectedSystemUuid(outboundIntegration.getConnectedSystemUuid());
        outboundIntegrationDefinition.setIsConnectedSystemConnectionOptionSelected(outboundIntegration.getIsConnectedSystemConnectionOptionSelected());

        // Outputs, parameters and flags are copied as stored, with no conversion.
        List<IntegrationOutput> integrationOutputs = outboundIntegration.getIntegrationOutputs();


        outboundIntegrationDefinition.setIntegrationOutputs(integrationOutputs);
        outboundIntegrationDefinition.setIsRequestResponseLoggingEnabled(outboundIntegration.getIsRequestResponseLoggingEnabled());

    }

    /**
     * Called only from createNewIntegration.
     */
    private void applyDefaultSecurity(OutboundIntegration outboundIntegration) {
        //every new outbound integration gets the same fixed security roles
        outboundIntegration.setSecurity(DEFAULT_SECURITY);
    }

    /**
     * Keeps stream order and skips blank-named params, so [x, "", y] becomes inputs x and y.
     */
    private List<com.torneno.type.cdt.RuleInput> toRuleInputList(NamedTypedValue[] ntvs) {
        return Arrays.stream(ntvs)
                .filter(ntv -> StringUtils.isNotBlank(ntv.getName()))
                .map(ntv -> {
                    com.torneno.type.cdt.RuleInput ri = new com.torneno.type.cdt.RuleInput(extendedTypeService);
                    setCdtFields(ri, ntv);
                    return ri;
                })
                .collect(Collectors.toList());
    }

    /**
     * Description is copied only when the value carries one; otherwise it stays unset.
     */
    private void setCdtFields(com.torneno.type.cdt.RuleInput ri, NamedTypedValue ntv) {
        ri.setName(ntv.getName());
        if (ntv instanceof NamedTypedValueWithDescription) {
            ri.setDescription(((NamedTypedValueWithDescription) ntv).getDescription());
        }
        ri.setTypeId(ntv.getInstanceType());
        //there's no way of determining via NamedTypedValue, so we have to lookup by type.
        ri.setMultiple(Type.getType(ntv.getInstanceType()).isListType());
    }

    /**
     * Logs the auto-convert checkbox state only when the method allows a body and the content type
     * is the JSON or XML choice. Slashes and spaces in the content type become underscores for the
     * metric name, so "a/b c" would log as "a_b_c".
     */
    private void logAutomaticallyConvertCheckboxValue(OutboundIntegrationDefinition outboundIntegrationDefinition) {
        Dictionary parametersDict = (Dictionary) API.typedValueToValue(outboundIntegrationDefinition.getParameters()).getValue();
        String method = (String) parametersDict.getAtKey("method");
        String contentType = (String) parametersDict.getAtKey("contentType");
        // Only a value equal to the BOOLEAN_TRUE constant counts as enabled; a missing key or any
        // other value logs disabled.
        String autoConvertCheckboxValue = Constants.BOOLEAN_TRUE.equals(parametersDict.getAtKey("automaticallyConvert")) ? "autoConvertEnabled" : "autoConvertDisabled";


        if (HttpMethods.doesMethodSupportBody(method) && (HttpContentTypeChoices.APPLICATION_JSON.value().equals(contentType) || HttpContentTypeChoices.APPLICATION_XML.value().equals(contentType))) {
            HttpIntegrationProductMetricsLogger.logIntegrationAutoConvertCheckboxValue(contentType.replaceAll("[ /]", "_"), autoConvertCheckboxValue);
        }
    }

    /**
     * Applies only to plugin-based types and does nothing for a null type or any other type. The
     * parameters are converted to a dictionary value, transformed in a session built from the
     * current locale and time zone, and written back, replacing the caller's parameters.
     */
    private void transformConfigurationPrePersist(OutboundIntegrationDefinition outboundIntegrationDefinition) {
        String integrationType = outboundIntegrationDefinition.getIntegrationType();

        if (integrationType != null && OutboundIntegrationDefinitionModule.isIntegrationTypePluginBased(integrationType)) {
            ServiceContext sc = serviceContextProvider.get();
            Session session = new SessionImpl(sc.getLocale(), sc.getTimeZone());
            TypedValue parametersTypedValue = outboundIntegrationDefinition.getParameters();
            Value<Dictionary> configurationDescriptor = API.typedValueToValue(parametersTypedValue);

            Value<Dictionary> transformedConfigDescriptor =  prePersistConfigurationTransformer.transform(configurationDescriptor, session);
            TypedValue typedValue = API.valueToTypedValue(transformedConfigDescriptor);
            outboundIntegrationDefinition.setParameters(typedValue);
        }

    }
}
