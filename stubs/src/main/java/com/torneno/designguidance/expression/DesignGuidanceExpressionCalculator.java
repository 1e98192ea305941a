// Stand-in for the platform's design guidance calculator; this module only hands it on.
package com.torneno.designguidance.expression;

public class DesignGuidanceExpressionCalculator {
}
