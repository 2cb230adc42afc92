/*
 * Holds the resource and template lists returned by the designer data request. getEndpoint maps a
 * request action to a path, and only READ_ALL has a real one. getParams sends no parameters.
 */
package com.galromex.designer.model.remote;

import com.galromex.designer.data.api.core.ApiRequest;
import com.galromex.designer.model.base.ApiModel;

import java.util.List;
import java.util.Map;

public class RemoteData extends ApiModel {

    private List<Resource> resources;

    private List<TemplateDesign> templates;

    // GETTERS
    public List<Resource> getResources() {
        return this.resources;
    }

    public List<TemplateDesign> getTemplates() {
        return this.templates;
    }

    // SETTERS
    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setTemplates(List<TemplateDesign> templates) {
        this.templates = templates;
    }

    /**
     * Returns false both when the list was never set and when it is empty; hasTemplates follows
     * the same rule.
     */
    public boolean hasResources() {
        if(this.resources == null) {
            return false;
        }

        return this.resources.size() > 0;
    }

    public boolean hasTemplates() {
        if(this.templates == null) {
            return false;
        }

        return this.templates.size() > 0;
    }

    @Override
    public String getEndpoint(int action) {
        switch (action) {
            case ApiRequest.READ_ALL:
                return "designer/data";

            // Every action other than READ_ALL gets the error path.
            default:
                return "/error";
        }
    }

    /**
     * A null map means the request carries no parameters from this model.
     */
    @Override
    public Map<String, String> getParams() {
        return null;
    }

}
