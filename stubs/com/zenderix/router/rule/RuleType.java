// Stand-in for the host app's router framework (not the real library): kinds of route rules.
package com.zenderix.router.rule;

public enum RuleType {
    METHOD
}
