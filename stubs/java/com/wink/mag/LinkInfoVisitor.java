// Stand-in for the page renderer's link visitor.
package com.wink.mag;

public abstract class LinkInfoVisitor {
    public abstract void visitExternal(LinkInfoExternal link);

    public abstract void visitInternal(LinkInfoInternal link);

    public abstract void visitRemote(LinkInfoRemote link);
}
