// Stand-in for the platform's evaluation path, which the engine hands to each function call.
package com.torneno.core.expr;

public class EvalPath {
}
