// Stand-in for the platform's template library, which cannot be had here.
package com.avast.bc.freemarker;

import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Renders FreeMarker templates found at the class path root, read as UTF-8. Numbers are written
 * in computer form (8080, not 8,080) and booleans as true / false.
 */
public final class FreemarkerUtil {

    private static final Configuration CONFIGURATION = configuration();

    private FreemarkerUtil() {
    }

    /**
     * The rendered text as UTF-8 bytes. A missing template or a template error becomes a
     * BusinessConsoleException carrying the cause.
     */
    public static ByteString render(String template, Map<String, Object> model) {
        StringWriter out = new StringWriter();
        try {
            CONFIGURATION.getTemplate(template).process(model, out);
        } catch (IOException | TemplateException e) {
            throw new BusinessConsoleException("Cannot render template " + template, e);
        }
        return ByteString.copyFromUtf8(out.toString());
    }

    private static Configuration configuration() {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_31);
        configuration.setClassLoaderForTemplateLoading(FreemarkerUtil.class.getClassLoader(), "");
        configuration.setDefaultEncoding(StandardCharsets.UTF_8.name());
        configuration.setNumberFormat("computer");
        configuration.setBooleanFormat("c");
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
        configuration.setLogTemplateExceptions(false);
        return configuration;
    }
}
