/*
 * Options builder that requires a model source up front; maxResultCount defaults to 10 and the
 * threshold to -1.0f.
 */
package app.label.options;

import app.label.BaseOptionsBuilder;

import model.ModelSource;

public final class Builder extends BaseOptionsBuilder {
    public int maxResultCount = 10;
    public final ModelSource localModel;

    public Builder(ModelSource modelSource) {
        this.localModel = modelSource;
    }
}
