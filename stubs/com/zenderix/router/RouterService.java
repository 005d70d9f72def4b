// Stand-in for the host app's router framework (not the real library): marker of a bundle's service interface.
package com.zenderix.router;

public interface RouterService {
}
