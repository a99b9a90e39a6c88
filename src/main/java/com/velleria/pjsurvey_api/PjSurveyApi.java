/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.velleria.pjsurvey_api;

public class PjSurveyApi {
}
