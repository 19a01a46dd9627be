/*
 * Describes one sort criterion: a field name with an ascending or descending direction. It is
 * built only through the asc and desc factories, and chained addAlias calls can add a property
 * name and an alias. Equality and hashing look only at the field and the direction, never at the
 * alias data.
 */
package br.com.ralnoTix.dao;

public final class CriterioOrdenacao {

    private String campo;
    private TipoOrdenacao tipoOrdenacao;

    private static enum TipoOrdenacao {

        ASC, DESC
    };
    /**
     * comAlias turns true on the first addAlias call and stays true. The two fields below keep
     * only the last values given.
     */
    private boolean comAlias = false;
    private String nomePropriedade = null;
    private String alias = null;

    private CriterioOrdenacao(String campo, TipoOrdenacao tipoOrdenacao) {
        this.campo = campo;
        this.tipoOrdenacao = tipoOrdenacao;
    }

    public static CriterioOrdenacao asc(String campo) {
        return new CriterioOrdenacao(campo, TipoOrdenacao.ASC);
    }

    public static CriterioOrdenacao desc(String campo) {
        return new CriterioOrdenacao(campo, TipoOrdenacao.DESC);
    }

    public String getCampo() {
        return campo;
    }

    public TipoOrdenacao getTipoOrdenacao() {
        return tipoOrdenacao;
    }

    public boolean isAsc() {
        return (this.getTipoOrdenacao() == TipoOrdenacao.ASC);
    }

    public boolean isDesc() {
        return (this.getTipoOrdenacao() == TipoOrdenacao.DESC);
    }

    /**
     * Changes this criterion and returns it for chaining. The one string serves as both the
     * property name and the alias.
     */
    public CriterioOrdenacao addAlias(String alias) {
        this.comAlias = true;
        this.nomePropriedade = alias;
        this.alias = alias;

        return this;
    }

    public CriterioOrdenacao addAlias(String nomePropriedade, String alias) {
        this.comAlias = true;
        this.nomePropriedade = nomePropriedade;
        this.alias = alias;

        return this;
    }

    public String getAlias() {
        return alias;
    }

    public String getNomePropriedade() {
        return nomePropriedade;
    }

    public boolean isComAlias() {
        return comAlias;
    }

    public String getOrdem() {
        if (isAsc()) {
            return "ascendente";
        } else if (isDesc()) {
            return "descendente";
        }
        return "desconhecida";
    }

    @Override
    public boolean equals(Object obj) {
        try {
            // A null campo on this side makes getCampo().equals throw; the catch prints the stack
            // trace and returns false.
            if (obj == null || !(obj instanceof CriterioOrdenacao)) {
                return false;
            }
            final CriterioOrdenacao outro = (CriterioOrdenacao) obj;
            return (isAsc() == outro.isAsc() && getCampo().equals(outro.getCampo()));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return false;
        }
    }

    /**
     * Works like equals, but the field names are matched ignoring case. A null argument or a null
     * campo here throws inside the try and gives false.
     */
    public boolean equalsIgnoreCase(CriterioOrdenacao outroCriterio) {
        try {
            return (isAsc() == outroCriterio.isAsc()
                    && getCampo().equalsIgnoreCase(outroCriterio.getCampo()));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return false;
        }

    }

    @Override
    public int hashCode() {
        // Enum hashCode is identity-based, so this value can differ between JVM runs. It stays
        // consistent with equals, which also uses only direction and field.
        return tipoOrdenacao.hashCode() * campo.hashCode();
    }
}
