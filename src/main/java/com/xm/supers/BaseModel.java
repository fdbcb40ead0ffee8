/*
 * Empty base type that presenters hold as their model, with no state or behavior.
 */
package com.xm.supers;

public class BaseModel {

}
