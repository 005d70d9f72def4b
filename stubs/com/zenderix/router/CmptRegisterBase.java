// Stand-in for the host app's router framework (not the real library): a bundle registering its service.
package com.zenderix.router;

public abstract class CmptRegisterBase {

    private final String bundleName;

    public CmptRegisterBase(String bundleName) {
        this.bundleName = bundleName;
        ZenderixRouter.register(this);
    }

    public abstract Class initService();

    public String getBundleName() {
        return bundleName;
    }
}
