package com.torneno.integrationdesigner.functions.helpers.test;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Optional;

/**
 * Consumes value nested with dictionaries similar to a JSON and tries to find the first instance of
 * {@link Type#DOCUMENT} when given a node name. This method will look for a key called "children" recursively until 
 * a key called "node" is found. Once the "node" key is found, it will inspect the values of "typeName", "keyName", 
 * and potentially "name" which uniquely identifies a node token in the test data.
 * 
 * The structure of the value looks like:
 * 
 * [{
 *  node={keyName=typeName}, {
 *   node={name="foo"}, {
 *    node={type=document}, {
 *     children=VariantList of more context},
 *     node={name="bar"}, {
 *      node={type=document}, {}},
 *       node={name="baz"} , {
 *        node={type=document), {
 *         children=VariantList of more context}
 *      } 
 *   } */

public final class DocTokenFinder {

  /**
   * Returns the "name" of the first document node whose "keyName" equals searchKey, searching
   * depth first in list order. A null value, a null runtime value or any type other than a
   * dictionary or list of dictionaries yields empty.
   */
  public Optional<String> searchValue(Value value, String searchKey) {
    if (value == null || value.isNull()) {
      return Optional.empty();
    }

    Value runtimeValue = value.getRuntimeValue();
    Type type = runtimeValue.getType();
    if (Type.LIST_OF_DICTIONARY.equals(type)) {
      return searchDictionaryList((Dictionary[])runtimeValue.getValue(), searchKey);
    } else if (Type.DICTIONARY.equals(type)) {
      return searchDictionary((Dictionary)runtimeValue.getValue(), searchKey);
    } else {
      return Optional.empty();
    }
  }

  private Optional<String> searchDictionaryList(Dictionary[] dictList, String searchKey) {
    // Stops at the first match, so earlier entries win over later ones.
    for (Dictionary dict : dictList) {
      Optional<String> result = searchDictionary(dict, searchKey);
      if (result.isPresent()) {
        return result;
      }
    }
    return Optional.empty();
  }


  private Optional<String> searchDictionary(Dictionary dict, String searchKey) {
    // A dictionary holding "children" is only descended into; a "node" key beside it is never
    // inspected, so "children" takes precedence.
    if (dict.containsKey("children")) {
      Value treeValue = dict.getValue("children"); // Children is the key associated to the Values
      return searchValue(treeValue, searchKey);
    } else if (dict.containsKey("node")) {
      return inspectNode(dict, searchKey);
    }
    return Optional.empty();
  }

  private Optional<String> inspectNode(Dictionary dict, String searchKey) {
    Dictionary node = (Dictionary)dict.getAtKey("node");
    if (node == null || node.isEmpty()) {
      return Optional.empty();
    }
    String typeName = (String)node.getAtKey("typeName");
    // Only nodes whose typeName matches the document type qualify; a missing typeName fails this
    // check rather than throwing.
    if (!Type.DOCUMENT.getTypeName().equals(typeName)) {
      return Optional.empty();
    }
    String keyName = (String)node.getAtKey("keyName");
    // searchKey must be non-null here, or this call throws.
    if (!searchKey.equals(keyName)) {
      return Optional.empty();
    }
    // A matching node without a "name" still ends the search, returning empty rather than
    // continuing.
    return Optional.ofNullable((String)node.getAtKey("name"));
  }
}
