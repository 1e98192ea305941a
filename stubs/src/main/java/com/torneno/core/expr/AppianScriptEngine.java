// Plain stand-in for the platform's expression language: only what the URL functions hand it, namely
// text literals in double quotes ("" is a quote), whole numbers, & (text join), parentheses, null and
// ri!name read from the context's bindings. Anything else is a ScriptException.
package com.torneno.core.expr;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppianScriptEngine {
  private static final Pattern TOKEN = Pattern.compile("\\s*(\"(?:[^\"]++|\"\")*+\"|\\d+|&|\\(|\\)|null\\b|ri![A-Za-z_][A-Za-z0-9_]*)");
  private static final AppianScriptEngine INSTANCE = new AppianScriptEngine();

  private AppianScriptEngine() {
  }

  public static AppianScriptEngine get() {
    return INSTANCE;
  }

  public Value<?> eval(String expression, AppianScriptContext context) throws ScriptException {
    Parser parser = new Parser(expression, context);
    Value<?> result = parser.join();
    if (parser.peek() != null || parser.position < expression.trim().length()) {
      throw new ScriptException("Invalid expression near: " + expression.substring(parser.position).trim());
    }
    return result;
  }

  private static final class Parser {
    private final String text;
    private final AppianScriptContext context;
    private int position;

    Parser(String text, AppianScriptContext context) {
      this.text = text;
      this.context = context;
    }

    String peek() {
      Matcher m = TOKEN.matcher(text).region(position, text.length());
      return m.lookingAt() ? m.group(1) : null;
    }

    String next() throws ScriptException {
      Matcher m = TOKEN.matcher(text).region(position, text.length());
      if (!m.lookingAt()) {
        throw new ScriptException("Invalid expression near: " + text.substring(position).trim());
      }
      position = m.end();
      return m.group(1);
    }

    Value<?> join() throws ScriptException {
      Value<?> left = term();
      while ("&".equals(peek())) {
        next();
        Value<?> right = term();
        left = Type.STRING.valueOf(text(left) + text(right));
      }
      return left;
    }

    private String text(Value<?> value) {
      String s = Type.STRING.castStorage(value, context);
      return s == null ? "" : s;
    }

    private Value<?> term() throws ScriptException {
      String token = next();
      if ("(".equals(token)) {
        Value<?> inner = join();
        if (!")".equals(next())) {
          throw new ScriptException("Missing ) in: " + text);
        }
        return inner;
      } else if (token.startsWith("\"")) {
        return Type.STRING.valueOf(token.substring(1, token.length() - 1).replace("\"\"", "\""));
      } else if ("null".equals(token)) {
        return Type.STRING.nullValue();
      } else if (token.startsWith("ri!")) {
        if (!context.getBindings().contains(token)) {
          throw new ScriptException("Unknown rule input: " + token);
        }
        return context.getBindings().get(token);
      } else if (Character.isDigit(token.charAt(0))) {
        return Type.INTEGER.valueOf(Integer.valueOf(token));
      }
      throw new ScriptException("Invalid expression near: " + token);
    }
  }
}
