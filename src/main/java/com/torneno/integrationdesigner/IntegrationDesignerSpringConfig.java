/*
 * Wires the integration designer into Spring by importing the shared, type, encryption,
 * monitoring, test-data and connected-systems configurations, then building expression functions,
 * the outbound integration object type, a guidance calculator and metrics logging from the beans
 * those configurations supply. Spring resolves each @Bean method's parameters by type, so creation
 * order follows dependencies rather than method order; for example,
 * getOutboundIntegrationDefinition cannot be built until outboundIntegrationObjectType exists. Ten
 * of the function beans are then gathered by outboundIntegrationFunctions into one
 * FunctionSupplier, keyed by each function's FN_ID.
 */
package com.torneno.integrationdesigner;

import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.EncryptionSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.common.monitoring.MonitoringSharedSpringConfig;
import com.torneno.connectedsystems.ConnectedSystemsSpringConfig;
import com.torneno.connectedsystems.http.ConnectedSystemsHttpSpringConfig;
import com.torneno.connectedsystems.http.converter.OutboundIntegrationExpressionWriter;
import com.torneno.connectedsystems.templateframework.ConnectedSystemsTemplateFrameworkFunctionSpringConfig;
import com.torneno.connectedsystems.templateframework.ConnectedSystemsTemplateFrameworkRegistrySpringConfig;
import com.torneno.connectedsystems.templateframework.execution.ConnectedSystemTemplateFrameworkExecutionSpringConfig;
import com.torneno.connectedsystems.templateframework.execution.IntegrationExecutor;
import com.torneno.connectedsystems.templateframework.functions.ServiceContextProvider;
import com.torneno.connectedsystems.templateframework.persistence.ConnectedSystemTemplateFrameworkPersistenceSpringConfig;
import com.torneno.connectedsystems.templateframework.persistence.prepersist.PrePersistConfigurationTransformer;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.designguidance.expression.DesignGuidanceExpressionSpringConfig;
import com.torneno.encryption.InternalEncryptionService;
import com.torneno.integration.object.RelativePathProcessor;
import com.torneno.integrationdesigner.functions.GetIgnoredQueryParametersFunction;
import com.torneno.integrationdesigner.functions.GetIgnoredRequestHeadersFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationDefinitionFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationRuntimeUrlFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationUrlFunction;
import com.torneno.integrationdesigner.functions.HttpFormPartCheckValueFunction;
import com.torneno.integrationdesigner.functions.JsonWithDocsSuggestHelperFunction;
import com.torneno.integrationdesigner.functions.OutboundIntegrationDefinitionDefaultFunction;
import com.torneno.integrationdesigner.functions.ParseOpenApiIntegrationRelativePathFunction;
import com.torneno.integrationdesigner.functions.StringLiteralToEncryptedValueFunction;
import com.torneno.integrationdesigner.functions.StringLiteralToInternalEncryptedValueFunction;
import com.torneno.integrationdesigner.monitoring.IntegrationMetricsLogScheduler;
import com.torneno.integrationdesigner.monitoring.IntegrationMetricsLogger;
import com.torneno.object.action.create.ContentCreateHelper;
import com.torneno.object.test.ObjectTestDataSpringConfig;
import com.torneno.object.test.TestDataService;
import com.torneno.object.type.ObjectTypeSpringConfig;
import com.torneno.rules.integrations.OutboundIntegrationGuidanceCalculator;
import com.torneno.suiteapi.encryption.EncryptionService;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Spring configuration for the integration designer, including the OutboundIntegrationObjectType bean.
 */
@Configuration
@Import({AppianLegacyServicesSpringConfig.class, AppianSharedSpringConfig.class, ConnectedSystemsHttpSpringConfig.class,
		DesignGuidanceExpressionSpringConfig.class, EncryptionSpringConfig.class,
		MonitoringSharedSpringConfig.class, ObjectTestDataSpringConfig.class, ObjectTypeSpringConfig.class, TypeSpringConfig.class,
		ConnectedSystemTemplateFrameworkExecutionSpringConfig.class, ConnectedSystemsTemplateFrameworkFunctionSpringConfig.class,
		ConnectedSystemsTemplateFrameworkRegistrySpringConfig.class, ConnectedSystemTemplateFrameworkPersistenceSpringConfig.class,
		ConnectedSystemsSpringConfig.class })
public class IntegrationDesignerSpringConfig {

	// The bean name comes from the method name, getOutboundIntegrationDefinition, not the class
	// name. outboundIntegrationFunctions receives this bean by type, so the mismatch with its
	// parameter name does not matter while this is the only bean of this type.
	@Bean
	public GetOutboundIntegrationDefinitionFunction getOutboundIntegrationDefinition(OutboundIntegrationObjectType outboundIntegrationObjectType) {
		return new GetOutboundIntegrationDefinitionFunction(outboundIntegrationObjectType);
	}

	// Each function is a singleton, so this one instance is shared by the supplier map and by
	// anything else that injects it.
	@Bean
	public OutboundIntegrationDefinitionDefaultFunction outboundIntegrationDefinitionDefaultFunction(ExtendedTypeService extendedTypeService) {
		return new OutboundIntegrationDefinitionDefaultFunction(extendedTypeService);
	}

	// This function is a bean in its own right but is not among the ten entries put into
	// outboundIntegrationFunctions, so that supplier does not return it.
	@Bean
	public JsonWithDocsSuggestHelperFunction jsonWithDocsSuggestHelperFunction(ExtendedTypeService extendedTypeService) {
		return new JsonWithDocsSuggestHelperFunction(extendedTypeService);
	}

	// The OutboundIntegrationExpressionWriter parameter is named outboundIntegrationConverter. The
	// ServiceContextProvider here is the connected-systems template framework type, not the
	// services.spring type used by the guidance calculator below. Arguments are passed
	// positionally, so their order must match OutboundIntegrationObjectType's constructor.
	@Bean
	public OutboundIntegrationObjectType outboundIntegrationObjectType(LegacyServiceProvider legacyServiceProvider,
																	   ExtendedTypeService extendedTypeService,
																	   ContentCreateHelper contentCreateHelper,
																	   OutboundIntegrationExpressionWriter outboundIntegrationConverter, ServiceContextProvider serviceContextProvider,
																	   IntegrationExecutor integrationExecutor,
																	   PrePersistConfigurationTransformer prePersistConfigurationTransformer) {
		return new OutboundIntegrationObjectType(legacyServiceProvider, extendedTypeService, contentCreateHelper, outboundIntegrationConverter,
				serviceContextProvider, integrationExecutor, prePersistConfigurationTransformer);
	}

	// Uses the public EncryptionService. The next bean uses InternalEncryptionService instead, and
	// the two functions must not have their services swapped.
	@Bean
	public StringLiteralToEncryptedValueFunction stringLiteralToEncryptedValueFunction(EncryptionService encryptionService) {
		return new StringLiteralToEncryptedValueFunction(encryptionService);
	}

	@Bean
	public StringLiteralToInternalEncryptedValueFunction stringLiteralToInternalEncryptedValueFunction(InternalEncryptionService internalEncryptionService) {
		return new StringLiteralToInternalEncryptedValueFunction(internalEncryptionService);
	}

	// The logger reads through the legacy services and the test data service.
	@Bean
	public IntegrationMetricsLogger integrationMetricsLogger(LegacyServiceProvider legacyServiceProvider, TestDataService testDataService) {
		return new IntegrationMetricsLogger(legacyServiceProvider, testDataService);
	}

	// The scheduler gets the same singleton logger that integrationMetricsLogger created, together
	// with the monitoring settings from MonitoringSharedSpringConfig.
	@Bean
	public IntegrationMetricsLogScheduler integrationMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration, IntegrationMetricsLogger integrationMetricsLogger) {
		return new IntegrationMetricsLogScheduler(monitoringConfiguration, integrationMetricsLogger);
	}

	// This function and the URL function below have no-argument constructors and need nothing from
	// the context.
	@Bean
	public GetOutboundIntegrationRuntimeUrlFunction getOutboundIntegrationRuntimeUrlFunction() {
		return new GetOutboundIntegrationRuntimeUrlFunction();
	}

	@Bean
	public GetOutboundIntegrationUrlFunction getOutboundIntegrationUrlFunction() {
		return new GetOutboundIntegrationUrlFunction();
	}

	// Unlike the neighbouring no-argument functions, this one needs the legacy service provider.
	@Bean
	public HttpFormPartCheckValueFunction httpFormPartCheckValueFunction(LegacyServiceProvider legacyServiceProvider) {
		return new HttpFormPartCheckValueFunction(legacyServiceProvider);
	}

	// Built with no arguments, like the query-parameter function that follows.
	@Bean
	public GetIgnoredRequestHeadersFunction getIgnoredRequestHeadersFunction() {
		return new GetIgnoredRequestHeadersFunction();
	}

	@Bean
	public GetIgnoredQueryParametersFunction getIgnoredQueryParametersFunction() {
		return new GetIgnoredQueryParametersFunction();
	}

	// The bean name is parseOpenApiIntegrationRelativePath, which differs from the parameter name
	// used in outboundIntegrationFunctions; that injection is by type.
	@Bean
	public ParseOpenApiIntegrationRelativePathFunction parseOpenApiIntegrationRelativePath(ExtendedDataTypeProvider extendedDataTypeProvider) {
		// RelativePathProcessor is created inline rather than as a bean, so this function holds
		// its own instance and no other bean receives it.
		return new ParseOpenApiIntegrationRelativePathFunction(new RelativePathProcessor(extendedDataTypeProvider));
	}

	// Two ServiceContextProvider types are in play. The simple name is already imported for the
	// template framework one, so the services.spring one is written fully qualified here. They are
	// unrelated types, and the calculator needs this one.
	@Bean
	public OutboundIntegrationGuidanceCalculator outboundIntegrationGuidanceCalculator(
		DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator,
		com.torneno.services.spring.ServiceContextProvider serviceContextProvider,
		TypeService typeService
	) {
		return new OutboundIntegrationGuidanceCalculator(designGuidanceExpressionCalculator,
						serviceContextProvider, typeService);
	}

	// Each parameter becomes one map entry below. To add a function, declare its bean, add a
	// parameter here and add a matching put.
	@Bean
	public FunctionSupplier outboundIntegrationFunctions(GetOutboundIntegrationDefinitionFunction getOutboundIntegrationDefinitionFunction,
														 OutboundIntegrationDefinitionDefaultFunction outboundIntegrationDefinitionDefaultFunction,
														 StringLiteralToEncryptedValueFunction stringLiteralToEncryptedValueFunction,
														 StringLiteralToInternalEncryptedValueFunction stringLiteralToInternalEncryptedValueFunction,
														 GetOutboundIntegrationRuntimeUrlFunction getOutboundIntegrationRuntimeUrlFunction,
														 GetOutboundIntegrationUrlFunction getOutboundIntegrationUrlFunction,
														 HttpFormPartCheckValueFunction httpFormPartCheckValueFunction,
														 GetIgnoredRequestHeadersFunction getIgnoredRequestHeadersFunction,
														 GetIgnoredQueryParametersFunction getIgnoredQueryParametersFunction,
														 ParseOpenApiIntegrationRelativePathFunction parseOpenApiIntegrationRelativePathFunction) {
		// ImmutableMap.Builder.build() throws IllegalArgumentException if two FN_ID values are
		// equal, which makes context startup fail. Entries keep the insertion order shown.
		ImmutableMap<Id, Function> functions = ImmutableMap.<Id, Function>builder()
				.put(OutboundIntegrationDefinitionDefaultFunction.FN_ID, outboundIntegrationDefinitionDefaultFunction)
				.put(GetOutboundIntegrationDefinitionFunction.FN_ID, getOutboundIntegrationDefinitionFunction)
				.put(StringLiteralToEncryptedValueFunction.FN_ID, stringLiteralToEncryptedValueFunction)
				.put(StringLiteralToInternalEncryptedValueFunction.FN_ID, stringLiteralToInternalEncryptedValueFunction)
				.put(GetOutboundIntegrationRuntimeUrlFunction.FN_ID, getOutboundIntegrationRuntimeUrlFunction)
				.put(GetOutboundIntegrationUrlFunction.FN_ID, getOutboundIntegrationUrlFunction)
				.put(HttpFormPartCheckValueFunction.FN_ID, httpFormPartCheckValueFunction)
				.put(GetIgnoredRequestHeadersFunction.FN_ID, getIgnoredRequestHeadersFunction)
				.put(GetIgnoredQueryParametersFunction.FN_ID, getIgnoredQueryParametersFunction)
				.put(ParseOpenApiIntegrationRelativePathFunction.FN_ID, parseOpenApiIntegrationRelativePathFunction)
				.build();

		// The supplier is built from this fixed map of ten entries, so functions cannot be added
		// to it later.
		return new FunctionSupplier(functions);
	}
}
