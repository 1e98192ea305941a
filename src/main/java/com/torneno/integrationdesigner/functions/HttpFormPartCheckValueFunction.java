/*
 * Validates one argument as a document reference for an HTTP form part. It casts the argument to a
 * document id, downloads the current version through the content service, and returns true when a
 * document comes back. Each failure is raised as a ScriptException whose message is one of the
 * public keys below, telling apart not numeric, not found and insufficient privilege.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import org.apache.log4j.Logger;

/**
 * Checks the value of a document form part parameter.
 * Fails if the value is invalid:
 * It cannot be "null".
 * Its value should point to an existing document the user can access.
 */
public class HttpFormPartCheckValueFunction extends Function {
  private static final Logger LOG = Logger.getLogger(HttpFormPartCheckValueFunction.class);
  private static final long serialVersionUID = 1L;
  private static final String FN_NAME = "httpformpartcheckvalue_appian_internal";
  /**
   * Marked transient; it supplies the ContentService on each validation.
   */
  private transient LegacyServiceProvider legacyServiceProvider;

  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * These keys are used as ScriptException messages, so callers can match on them.
   */
  public static final String VALUE_NOT_FOUND = "httpFormPart.notFoundDocumentPartValue";
  public static final String INSUFFICIENT_ACCESS_PRIVILEGE = "httpFormPart.insufficientPrivilegeDocumentPartValue";
  public static final String VALUE_NOT_NUMERICAL = "httpFormPart.notNumericDocumentPartValue";

  public HttpFormPartCheckValueFunction(LegacyServiceProvider legacyServiceProvider) {
    this.legacyServiceProvider = legacyServiceProvider;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
    super.check(value, 1, 1);
    return validate(value[0], context.getSession());
  }

  private Value validate(Value value, Session session) throws ScriptException {
    try {
      // The service is fetched on each call rather than kept in a field.
      ContentService contentService = legacyServiceProvider.getContentService();

      // val is unboxed from the Integer that getValue returns; getValue has already rejected null.
      int val =  getValue(value, session);

      // Integer.MAX_VALUE and its negation are rejected as not found before any download is tried.
      if(val == Integer.MAX_VALUE || val == -1 * Integer.MAX_VALUE) {
        throw new ScriptException(VALUE_NOT_FOUND);
      }

      Document[] documents = contentService.download(val, Content.VERSION_CURRENT, false);

      // A null or zero-length download result counts as not found, the same as an
      // InvalidContentException.
      if ( documents == null || documents.length == 0) {
        throw new ScriptException(VALUE_NOT_FOUND);
      }

      return Value.TRUE;
    } catch(InvalidContentException | InvalidVersionException ice) {
      LOG.error(ice, ice);
      throw new ScriptException(VALUE_NOT_FOUND);
    } catch(PrivilegeException pe) {
      LOG.error(pe, pe);
      throw new ScriptException(INSUFFICIENT_ACCESS_PRIVILEGE);
    }
  }

  private Integer getValue(Value value, Session session) throws ScriptException {
    final Integer id = Type.DOCUMENT.castStorage(value, session);
    // A null id from the document cast is reported with the not-numeric key before any lookup.
    if (id == null) {
      throw new ScriptException(VALUE_NOT_NUMERICAL);
    }
    return id;
  }
}
