package com.belvovio.viewer.internal.shapes;

/**
 * Turns event codes into outcomes. Code 1 is ignored, and code 3 sets the event's tag to its value
 * prefixed with "_". Every other code throws FormatException2: code 2 uses a fixed message, and
 * the rest carry the event's description with a number that depends on the code.
 */
class ResponseValidator implements EventNotifier {
    @Override
    public void onEvent(ErrorResult event) {
        switch (event.getCode()) {
            case 1:
                break;
            case 2:
                throw new FormatException2(21, "Unsupported file format.");
            case 3:
                // Example: an event whose value is 12 ends up with the tag "_12", and processing
                // continues without an exception.
                event.setTag("_" + event.getValue());
                break;
            case 4:
                throw new FormatException2(6, event.getDescription());
            case 5:
            case 9:
            default:
                throw new FormatException2(6, event.getDescription());
            case 6:
                throw new FormatException2(18, event.getDescription());
            case 7:
                throw new FormatException2(10, event.getDescription());
            case 8:
                throw new FormatException2(6, event.getDescription());
            case 10:
                throw new FormatException2(7, event.getDescription());
        }

    }
}
