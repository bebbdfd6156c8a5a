/*
 * Every string is CRLF-terminated, and each body line starts with " * " so it fits inside a C
 * block comment. getStartCommentBlock and getEndCommentBlock open and close such a block.
 * getSection wraps its lines in them, while getHeader and getSoftwareLicenseAgreement return body
 * lines only, so the caller must place them between the two.
 */
package com.microchip.common;

/* Builds the header, license and section comment blocks of generated source files.
 */
public class MCHPSource {

    /**
     * Emits five labeled lines with the values inserted as given; a null argument prints as
     * "null".
     */
    public static String getHeader(String filename, 
                                         String processor,
                                         String compiler,
                                         String linker,
                                         String company) {

        String header = new String();

        header = String.format(" * FileName:        %s\r\n", filename);
        header += String.format(" * Processor:       %s\r\n", processor);
        header += String.format(" * Compiler:        %s\r\n", compiler);
        header += String.format(" * Linker:          %s\r\n", linker);
        header += String.format(" * Company:         %s\r\n", company);

        return header;
    }

    public static String getSoftwareLicenseAgreement(String year) {
        String license = new String();

        license = " * Software License Agreement\r\n";
        license += getCommentBlockBlankLink();
        license += String.format(" * Copyright \u00A9 %s Microchip Technology Inc.  All rights reserved.\r\n", year);
        license += " * Microchip licenses to you the right to use, modify, copy and distribute\r\n";
        license += " * Software only when embedded on a Microchip microcontroller or digital\r\n";
        license += " * signal controller, which is integrated into your product or third party\r\n";
        license += " * product (pursuant to the sublicense terms in the accompanying license\r\n";
        license += " * agreement).\r\n";
        license += " *\r\n";
        license += " * You should refer to the license agreement accompanying this Software\r\n";
        license += " * for additional information regarding your rights and obligations.\r\n";
        license += " *\r\n";
        license += " * SOFTWARE AND DOCUMENTATION ARE PROVIDED \u201CAS IS\u201D WITHOUT WARRANTY OF ANY\r\n";
        license += " * KIND, EITHER EXPRESS OR IMPLIED, INCLUDING WITHOUT LIMITATION, ANY WARRANTY\r\n";
        license += " * OF MERCHANTABILITY, TITLE, NON-INFRINGEMENT AND FITNESS FOR A PARTICULAR\r\n";
        license += " * PURPOSE. IN NO EVENT SHALL MICROCHIP OR ITS LICENSORS BE LIABLE OR\r\n";
        license += " * OBLIGATED UNDER CONTRACT, NEGLIGENCE, STRICT LIABILITY, CONTRIBUTION,\r\n";
        license += " * BREACH OF WARRANTY, OR OTHER LEGAL EQUITABLE THEORY ANY DIRECT OR INDIRECT\r\n";
        license += " * DAMAGES OR EXPENSES INCLUDING BUT NOT LIMITED TO ANY INCIDENTAL, SPECIAL,\r\n";
        license += " * INDIRECT, PUNITIVE OR CONSEQUENTIAL DAMAGES, LOST PROFITS OR LOST DATA,\r\n";
        license += " * COST OF PROCUREMENT OF SUBSTITUTE GOODS, TECHNOLOGY, SERVICES, OR ANY\r\n";
        license += " * CLAIMS BY THIRD PARTIES (INCLUDING BUT NOT LIMITED TO ANY DEFENSE THEREOF),\r\n";
        license += " * OR OTHER SIMILAR COSTS.\r\n";

        return license;
    }

    /**
     * A lone " *" line, used as a blank line inside a comment block.
     */
    public static String getCommentBlockBlankLink() {
        String sep = " *\r\n";
        return sep;
    }

    /**
     * A separator line for use inside an open comment block.
     */
    public static String getBlockDashLine() {
        String dash =
" *~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\r\n";
        return dash;
    }

    public static String getSection(String name) {
        String section = new String();
        section = getStartCommentBlock();
        section += String.format(" * SECTION:  %s\r\n", name);
        section += getEndCommentBlock();
        return section;
    }

    /**
     * blockdata is inserted verbatim between the section line and the closing line, so it must
     * already use " * " prefixes and CRLF endings to stay inside the comment.
     */
    public static String getSection(String name, String blockdata) {
        String section = new String();
        section = getStartCommentBlock();
        section += String.format(" * SECTION:  %s\r\n", name);
        section += blockdata;
        section += getEndCommentBlock();
        return section;
    }

    /**
     * Pairs with getEndCommentBlock; any text placed between them must not contain a star-slash,
     * or the comment ends early.
     */
    public static String getStartCommentBlock() {
        String start =
"/*****************************************************************************\r\n";
        return start;
    }

    /**
     * Starts with a space so its asterisks line up with the " * " body lines above.
     */
    public static String getEndCommentBlock() {
        String end =
" *****************************************************************************/\r\n";
        return end;
    }
}
