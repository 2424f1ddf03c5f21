/*
 * Stand-in for the OneStore IAP SDK's CommandBuilder (builds command requests); the project only
 * constructs one.
 */
package com.skplanet.dodo.helper;

public class CommandBuilder {
}
