/*
 * Holds a feed message's text with its macro arguments, its translated text, a translation flag
 * and a locale. The chainable methods and the plain setters write the same fields, so either style
 * can build one. Locale has no setter and can only be read here.
 */
package io.swagger.client.feed.model;

import java.util.Map;

public class FeedMessageContext {
    private String message;
    /**
     * Stored as given, not copied, so later changes to the caller's map show through.
     */
    private Map<String, Object> macroArguments;
    private String translatedMessage;
    /**
     * Starts as false, so a new context reports translation off until set; the setter still
     * accepts null.
     */
    private Boolean translationToggle = false;
    private String locale;

    public FeedMessageContext message(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FeedMessageContext macroArguments(Map<String, Object> macroArguments) {
        this.macroArguments = macroArguments;
        return this;
    }

    public Map<String, Object> getMacroArguments() {
        return macroArguments;
    }

    public void setMacroArguments(Map<String, Object> macroArguments) {
        this.macroArguments = macroArguments;
    }

    public String getTranslatedMessage() {
        return translatedMessage;
    }

    public void setTranslatedMessage(String translatedMessage) {
        this.translatedMessage = translatedMessage;
    }

    public Boolean getTranslationToggle() {
        return translationToggle;
    }

    public void setTranslationToggle(Boolean translationToggle) {
        this.translationToggle = translationToggle;
    }

    public String getLocale() {
        return locale;
    }
}
