// Stand-in for the platform's role map of a content object; the stand-in store keeps no roles.
package com.torneno.suiteapi.content;

public class ContentRoleMap {
}
