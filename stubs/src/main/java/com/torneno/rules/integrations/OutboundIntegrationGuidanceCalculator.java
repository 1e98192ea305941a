// Stand-in for the platform's design guidance of outbound integrations; it holds what it is given.
package com.torneno.rules.integrations;

import com.torneno.designguidance.expression.DesignGuidanceExpressionCalculator;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.suiteapi.type.TypeService;

public class OutboundIntegrationGuidanceCalculator {
  private final DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator;
  private final ServiceContextProvider serviceContextProvider;
  private final TypeService typeService;

  public OutboundIntegrationGuidanceCalculator(DesignGuidanceExpressionCalculator designGuidanceExpressionCalculator,
      ServiceContextProvider serviceContextProvider, TypeService typeService) {
    this.designGuidanceExpressionCalculator = designGuidanceExpressionCalculator;
    this.serviceContextProvider = serviceContextProvider;
    this.typeService = typeService;
  }
}
